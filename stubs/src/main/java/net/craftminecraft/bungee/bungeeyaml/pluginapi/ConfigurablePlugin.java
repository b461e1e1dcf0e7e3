// Stand-in for BungeeYAML's ConfigurablePlugin, which no registry serves: a config.yml in the data folder,
// read with BungeeCord's own YAML support.
package net.craftminecraft.bungee.bungeeyaml.pluginapi;

import java.io.*;
import java.nio.file.Files;

import net.craftminecraft.bungee.bungeeyaml.bukkitapi.file.FileConfiguration;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.*;

public class ConfigurablePlugin extends Plugin
{
  private FileConfiguration config;

  public FileConfiguration getConfig()
  {
    if (this.config == null)
      reloadConfig();
    return this.config;
  }

  public void reloadConfig()
  {
    try {
      this.config = new FileConfiguration(ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile()));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  // Copies the config.yml bundled in the jar, unless the data folder has one.
  public void saveDefaultConfig()
  {
    File file = configFile();
    if (file.exists())
      return;
    file.getParentFile().mkdirs();
    try (InputStream in = getResourceAsStream("config.yml")) {
      Files.copy(in, file.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private File configFile()
  {
    return new File(getDataFolder(), "config.yml");
  }
}
