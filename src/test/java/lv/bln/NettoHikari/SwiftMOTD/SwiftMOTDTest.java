/*
 * Runs the built SwiftMOTD jar inside the in-process proxy and checks its MOTDs and its reload
 * command from outside. startProxy copies the jar into a temporary plugins folder and enables it.
 * Each test then calls reload to rewrite config.yml, dispatches reload-motds, and compares
 * Proxy.ping results against expected text. Ascending name order runs the enable test first,
 * before any reload overwrites the bundled config.
 */
package lv.bln.NettoHikari.SwiftMOTD;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.nio.file.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.*;
import net.md_5.bungee.api.plugin.PluginManager;
import org.junit.*;
import org.junit.runners.MethodSorters;
import standin.Proxy;

// The packaged plug-in in the stand-in proxy; methods run by name, enable first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SwiftMOTDTest
{
  private static PluginManager plugman;
  /**
   * Sits in the SwiftMOTD data folder, where the plug-in writes its bundled config on enable and
   * where reload later overwrites it.
   */
  private static Path config;

  @BeforeClass
  public static void startProxy() throws Exception
  {
    File folder = Files.createTempDirectory("plugins").toFile();
    Files.copy(Paths.get("target/SwiftMOTD-1.0.jar"), folder.toPath().resolve("SwiftMOTD.jar"));
    config = folder.toPath().resolve("SwiftMOTD/config.yml");
    plugman = Proxy.start(folder);
    // An exception that the proxy logs fails the test.
    Logger.getLogger("Proxy").setFilter(r -> { assertNull(r.getThrown()); return true; });
  }

  private static CommandSender reload(String generic, String dynamic, boolean permitted) throws Exception
  {
    // Each argument is pasted raw into a YAML flow list. A single quoted string becomes one entry,
    // and "" gives an empty list: reload("before", "", true) writes generic: [before] and dynamic:
    // [].
    Files.write(config, ("motds:\n  generic: [" + generic + "]\n  dynamic: [" + dynamic + "]").getBytes("UTF-8"));
    CommandSender sender = mock(CommandSender.class);
    when(sender.hasPermission("SwiftMOTD.reload")).thenReturn(permitted);
    plugman.dispatchCommand(sender, "reload-motds");
    return sender;
  }

  // As the ping response gives it back
  private static String motd(String text)
  {
    return BaseComponent.toLegacyText(TextComponent.fromLegacy(text));
  }

  @Test
  public void enableWritesBundledConfigAndRegistersCommand() throws Exception
  {
    assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), Files.readAllBytes(config));
    assertTrue(plugman.isExecutableCommand("reload-motds", null));
  }

  @Test
  public void genericMotdFillsCodesAndCounts() throws Exception
  {
    reload("'&cHi &zyou%newline%currentplayers/%maxplayers %player'", "", true);
    // Only &c turns into §c, and &z stays as typed. %newline becomes a line break, the counts
    // become 5/100 from Proxy.ping, and %player stays literal in a generic MOTD.
    assertEquals(motd("§cHi &zyou\n5/100 %player"), Proxy.ping("127.0.0.1:1000"));
  }

  @Test
  public void loginRecordsLastNameForAddress() throws Exception
  {
    reload("generic", "'&aHi %player%newline%currentplayers/%maxplayers'", true);
    Proxy.login("Alice", "127.0.0.2:1000");
    Proxy.login("Bob", "127.0.0.2:1001");
    // Only the IP counts. Bob's later login from another port replaces Alice, and a ping from a
    // third port still finds him.
    assertEquals(motd("§aHi Bob\n5/100"), Proxy.ping("127.0.0.2:2000"));
    assertEquals(motd("generic"), Proxy.ping("127.0.0.3:1000"));
    // With both lists empty, these pings must still not log an exception, which the filter set in
    // startProxy would turn into a failure.
    reload("", "", true);
    Proxy.ping("127.0.0.2:2000");
    Proxy.ping("127.0.0.3:1000");
  }

  @Test
  public void reloadMotdsNeedsPermissionAndRereadsConfig() throws Exception
  {
    reload("before", "", true);
    // The denied sender gets no message, and the ping below still shows "before" though the file
    // now says "after".
    verify(reload("after", "", false), never()).sendMessage(anyString());
    assertEquals(motd("before"), Proxy.ping("127.0.0.4:1000"));
    verify(reload("after", "", true)).sendMessage("§cMOTDs reloaded! §3§o^_^");
    assertEquals(motd("after"), Proxy.ping("127.0.0.4:1000"));
  }
}
