/*
 * Picks a random MOTD for each server-list ping. Addresses that have logged in before get a
 * "dynamic" line with the player name last seen from that address, and others get a "generic"
 * line. Logins fill an address-to-name map that pings read. Both MOTD lists are color-translated
 * on every config reload.
 */
package lv.bln.NettoHikari.SwiftMOTD.listeners;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import lv.bln.NettoHikari.SwiftMOTD.SwiftMOTD;

import net.craftminecraft.bungee.bungeeyaml.bukkitapi.file.FileConfiguration;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ServerListener implements Listener 
{
  private SwiftMOTD plugin;
  private Random randomizer = new Random();
  private List<String> genericMotds;
  private List<String> dynamicMotds;
  /**
   * Keyed by the stripped address. A later login from the same address overwrites the name, and
   * entries are only ever added here.
   */
  private ConcurrentHashMap<String, String> knownIPs = new ConcurrentHashMap<>();

  public ServerListener(SwiftMOTD instance) {
    this.plugin = instance;
    reloadConfiguration();
  }
  
  public void reloadConfiguration()
  {
    FileConfiguration fc = this.plugin.getConfig();
    this.genericMotds = fc.getStringList("motds.generic");
    this.dynamicMotds = fc.getStringList("motds.dynamic");
    // Each list entry is translated once at load, so a ping only has to fill in placeholders.
    for (int i = 0; i < this.genericMotds.size(); i++) 
      this.genericMotds.set(i, this.plugin.translateCodes(this.genericMotds.get(i))); 
    for (int i = 0; i < this.dynamicMotds.size(); i++) {
      this.dynamicMotds.set(i, this.plugin.translateCodes(this.dynamicMotds.get(i)));
    }
  }
  
  @EventHandler
  public void onPostLogin(PostLoginEvent e) 
  {
    ProxiedPlayer p = e.getPlayer();
    this.knownIPs.put(this.plugin.clearifyIP(p.getAddress().toString()), p.getName());
  }
  
  @EventHandler
  public void onProxyPing(ProxyPingEvent e) 
  {
    ServerPing sp = e.getResponse();
    String ip = this.plugin.clearifyIP(e.getConnection().getAddress().toString());
    // If the chosen list is empty, the method returns without calling setResponse, so the ping
    // keeps its existing description.
    if (!this.knownIPs.containsKey(ip)) {
      if (this.genericMotds.isEmpty())
        return;
      // The isEmpty check is required because nextInt(0) throws. With three entries the index is
      // 0, 1 or 2.
      String message = this.genericMotds.get(this.randomizer.nextInt(this.genericMotds.size()));
      message = message.replaceAll("%newline", "\n");
      message = message.replaceAll("%currentplayers", String.valueOf(sp.getPlayers().getOnline()));
      sp.setDescription(message.replaceAll("%maxplayers", String.valueOf(sp.getPlayers().getMax())));
    } else {
      // Address has logged in before: greet with a personalised MOTD
      if (this.dynamicMotds.isEmpty())
        return;
      String message = this.dynamicMotds.get(this.randomizer.nextInt(this.dynamicMotds.size()));
      // %player is filled in before the shared placeholders, so "Hi %player" becomes "Hi "
      // followed by the stored name.
      message = message.replaceAll("%player", this.knownIPs.get(ip));
      message = message.replaceAll("%newline", "\n");
      message = message.replaceAll("%currentplayers", String.valueOf(sp.getPlayers().getOnline()));
      sp.setDescription(message.replaceAll("%maxplayers", String.valueOf(sp.getPlayers().getMax())));
    }
    // Writes the modified ping back into the event.
    e.setResponse(sp);
  }
}
