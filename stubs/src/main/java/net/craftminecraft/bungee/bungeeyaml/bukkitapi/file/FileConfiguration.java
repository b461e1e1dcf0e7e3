// Stand-in for BungeeYAML's FileConfiguration, which no registry serves, over BungeeCord's Configuration.
package net.craftminecraft.bungee.bungeeyaml.bukkitapi.file;

import java.util.List;

import net.md_5.bungee.config.Configuration;

public class FileConfiguration
{
  private final Configuration config;

  public FileConfiguration(Configuration config)
  {
    this.config = config;
  }

  // A fresh list that the caller may change
  public List<String> getStringList(String path)
  {
    return this.config.getStringList(path);
  }
}
