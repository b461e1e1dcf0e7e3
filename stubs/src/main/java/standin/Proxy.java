// Stand-in for the BungeeCord proxy, which no registry serves: the real PluginManager over a Mockito mock of
// ProxyServer, with console lines in place of the network.
package standin;

import static org.mockito.Mockito.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.connection.*;
import net.md_5.bungee.api.event.*;
import net.md_5.bungee.api.plugin.PluginManager;

public class Proxy
{
  private static final ProxyServer server = mock(ProxyServer.class, RETURNS_DEEP_STUBS);
  private static PluginManager plugman;

  // Loads and enables the folder's plug-in jars; once a JVM, as ProxyServer allows.
  public static PluginManager start(File folder)
  {
    when(server.getLogger()).thenReturn(Logger.getLogger("Proxy"));
    when(server.getPluginsFolder()).thenReturn(folder);
    plugman = new PluginManager(server);
    when(server.getPluginManager()).thenReturn(plugman);
    ProxyServer.setInstance(server);
    plugman.detectPlugins(folder);
    plugman.loadPlugins();
    plugman.enablePlugins();
    return plugman;
  }

  // Returns the MOTD that the listeners leave for a ping from host:port.
  public static String ping(String address)
  {
    PendingConnection connection = mock(PendingConnection.class);
    when(connection.getAddress()).thenReturn(address(address));
    ServerPing response = new ServerPing();
    // These are fixed counts of 5 online and 100 max, while BungeeCord fills them from its
    // listener settings and connected players. They are the source of the tests' 5/100.
    response.setPlayers(new ServerPing.Players(100, 5, null));
    response.setDescription("Proxy MOTD");
    return plugman.callEvent(new ProxyPingEvent(connection, response, (e, t) -> {})).getResponse().getDescription();
  }

  public static void login(String name, String address)
  {
    ProxiedPlayer player = mock(ProxiedPlayer.class);
    when(player.getName()).thenReturn(name);
    when(player.getAddress()).thenReturn(address(address));
    plugman.callEvent(new PostLoginEvent(player, null, (e, t) -> {}));
  }

  private static InetSocketAddress address(String address)
  {
    int colon = address.lastIndexOf(':');
    return new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
  }

  public static void main(String[] args)
  {
    start(new File(args[0]));
    CommandSender console = mock(CommandSender.class);
    when(console.hasPermission(anyString())).thenReturn(true);
    doAnswer(i -> { System.out.println((String) i.getArgument(0)); return null; }).when(console).sendMessage((String) any());
    Scanner in = new Scanner(System.in);
    while (in.hasNextLine()) {
      String line = in.nextLine().trim();
      String[] words = line.split(" +");
      if (words[0].equals("ping"))
        System.out.println(ping(words[1]));
      else if (words[0].equals("login"))
        login(words[1], words[2]);
      else
        plugman.dispatchCommand(console, line);
    }
  }
}
