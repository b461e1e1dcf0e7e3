/*
 * Registers a "reload-motds" command, restricted to the SwiftMOTD.reload permission, that rereads
 * the config and sends the caller a confirmation.
 */
package lv.bln.NettoHikari.SwiftMOTD.commands;

import lv.bln.NettoHikari.SwiftMOTD.SwiftMOTD;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class ReloadCommand extends Command 
{
  private SwiftMOTD plugin;
  private String reloadMessage;
  
  public ReloadCommand(SwiftMOTD instance)
  {
    super("reload-motds", "SwiftMOTD.reload");
    this.plugin = instance;
    // Built once here, so a config reload does not change the confirmation text.
    this.reloadMessage = this.plugin.translateCodes("&cMOTDs reloaded! &3&o^_^");
  }
  
  @Override
  public void execute(CommandSender cs, String[] args)
  {
    this.plugin.reloadConfiguration();
    cs.sendMessage(this.reloadMessage);
  }
}
