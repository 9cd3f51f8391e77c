package me.dalnotro.freeze;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One shared holder of plugins/Freeze/config.yml (the settings) and plugins/Freeze/data.yml
 * (each player's freeze flag, count and name).
 */
public class SettingsManager {
	
	/**
	 * Built once when the class loads; the getters give null and the saves fail until setup has
	 * run.
	 */
	private static SettingsManager instance = new SettingsManager();
	public static SettingsManager getInstance()
	{
		return instance;
	}
	
	private JavaPlugin plugin;
	private File cfile;
	private File dfile;
	private YamlConfiguration config;
	private YamlConfiguration data;
	public void setup(JavaPlugin plugin)
	{
		this.plugin = plugin;
		// The jar's config.yml is written only when there is none, so an edited file is kept.
		plugin.saveDefaultConfig();
		cfile = new File(plugin.getDataFolder(), "config.yml");
		dfile = new File(plugin.getDataFolder(), "data.yml");
		config = YamlConfiguration.loadConfiguration(cfile);
		// A missing data.yml loads as an empty configuration; this class writes it only in
		// saveData.
		data = YamlConfiguration.loadConfiguration(dfile);
	}
	public YamlConfiguration getConfig()
	{
		return config;
	}
	public YamlConfiguration getData()
	{
		return data;
	}
	public void saveConfig()
	{
		try
		{
			config.save(cfile);
		}
		catch(IOException e)
		{
			// A failed save is only printed, so callers go on as if it worked.
			e.printStackTrace();
		}
	}
	public void saveData()
	{
		try
		{
			data.save(dfile);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	// Reads config.yml again from disk; the data stays as it is in memory.
	public void reloadConfig()
	{
		config = YamlConfiguration.loadConfiguration(cfile);
	}
	public PluginDescriptionFile getDesc()
	{
		return plugin.getDescription();
	}
}
