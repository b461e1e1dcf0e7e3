/*
 * Proxy plugin entry point: it writes the default config, then registers a listener that sets ping
 * MOTDs and a reload command. Reloading rereads the config before the listener rebuilds its lists.
 */
package lv.bln.NettoHikari.SwiftMOTD;

import lv.bln.NettoHikari.SwiftMOTD.commands.ReloadCommand;
import lv.bln.NettoHikari.SwiftMOTD.listeners.ServerListener;

import net.craftminecraft.bungee.bungeeyaml.pluginapi.ConfigurablePlugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class SwiftMOTD extends ConfigurablePlugin 
{
  private ServerListener listener;
  
  public void onEnable()
  {
    // Runs before onLoading because the listener's constructor reads the config.
    saveDefaultConfig();
    onLoading();
  }
  
  public void onLoading()
  {
    listener = new ServerListener(this);
    PluginManager plugman = getProxy().getPluginManager();
    plugman.registerListener(this, this.listener);
    plugman.registerCommand(this, new ReloadCommand(this));
  }
  
  public void reloadConfiguration()
  {
    reloadConfig();
    listener.reloadConfiguration();
  }
  
  // Turns "&x" color/format codes into Minecraft section-sign codes
  public String translateCodes(String message)
  {
    // Example: "&cHi" becomes "§cHi", while "&z" is left as is because z is outside both ranges.
    return message.replaceAll("&([0-9a-fA-Fk-rK-R])", "§$1");
  }
  
  // Strips the leading "/" and the ":port" part from an address string
  public String clearifyIP(String input)
  {
    return input.substring(1).split(":")[0];
  }
}
