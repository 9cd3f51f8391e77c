/*
 * Plugin entry point: it sets up the settings, saves config and data, registers Events and binds
 * Freeze to /freeze, then clears every online player's frozen flag; disabling the plugin clears
 * those flags again.
 */
package me.dalnotro.freeze;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	
	public SettingsManager settings = SettingsManager.getInstance();
	@Override
	public void onEnable()
	{
		settings.setup(this);

		settings.saveConfig();
		settings.saveData();
		Bukkit.getServer().getPluginManager().registerEvents(new Events(this), this);
		getCommand("freeze").setExecutor(new Freeze(this));
		for(Player p : Bukkit.getOnlinePlayers())
		{
			settings.getData().set(p.getUniqueId()+".is-frozen", false);
		}
	}
	@Override
	public void onDisable()
	{
		for(Player p : Bukkit.getOnlinePlayers())
		{
			settings.getData().set(p.getUniqueId()+".is-frozen", false);
		}
	}
}
