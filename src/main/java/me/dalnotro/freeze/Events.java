/*
 * Enforces a freeze stored in per-player data. Each handler reads the "<uuid>.is-frozen" flag from
 * instance.settings.getData(). When the flag is true, it cancels interaction, teleports and
 * movement and tells the player why. On quit, a frozen player is banned and unflagged if the
 * config enables auto-ban-on-leave. On join, the flag is reset to false and the player's name
 * (plus a zero count the first time) is written and saved, so a frozen player who leaves without
 * being banned rejoins unfrozen.
 */
package me.dalnotro.freeze;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Events implements Listener{
	
	/**
	 * Plugin instance whose settings hold both the config and the per-player data that every
	 * handler reads.
	 */
	private Main instance;
	public Events(Main instance)
	{
		this.instance = instance;
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) //Does action on interact
	{
		// getBoolean yields false when the key is absent, so a player with no data entry is
		// treated as not frozen.
		if(instance.settings.getData().getBoolean(e.getPlayer().getUniqueId()+".is-frozen") == true)
		{
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + ChatColor.RED + " You interact with anything while you are frozen!");
		}
	}
	
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e) //Does action on teleport
	{
		if(instance.settings.getData().getBoolean(e.getPlayer().getUniqueId()+".is-frozen") == true)
		{
			// This also cancels teleports the plugin starts itself, which is why Freeze sets the
			// flag only after its own teleport.
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + ChatColor.RED + " You interact with anything while you are frozen!");
		}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) //Does action on move
	{
		if(instance.settings.getData().getBoolean(e.getPlayer().getUniqueId()+".is-frozen") == true)
		{
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + ChatColor.RED + " You cannot move while you are frozen!");
		}
	}
	
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e) //Does action on player leave
	{
		if(instance.settings.getData().getBoolean(e.getPlayer().getUniqueId()+".is-frozen") == true)
		{
			// Without auto-ban, the flag stays true in the data until the player's next join
			// resets it.
			if(instance.settings.getConfig().getBoolean("freeze.settings.auto-ban-on-leave") == true)
			{
				e.getPlayer().setBanned(true);
				// The flag is cleared and saved so that the stored record of the banned player no
				// longer reads as frozen.
				instance.settings.getData().set(e.getPlayer().getUniqueId()+".is-frozen", false);
				instance.settings.saveData();
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) //Does action on player join
	{
		// Hard-coded player names get a greeting with the version from the plugin description;
		// other players skip both checks.
		if(e.getPlayer().getName().equals("ExampleAuthor"))
		{
			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + ChatColor.GREEN + " This server is using your Freeze plugin V: " + instance.settings.getDesc().getVersion());
		}
		if(e.getPlayer().getName().equalsIgnoreCase("ExampleFriendOne") || e.getPlayer().getName().equalsIgnoreCase("ExampleFriendTwo"))
		{
			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + ChatColor.GREEN + " This server is using ExampleAuthor's Freeze plugin V: " + instance.settings.getDesc().getVersion());
		}
		// Only first-time players get a zero count; returning players keep their stored total.
		if(!e.getPlayer().hasPlayedBefore())
		{
			instance.settings.getData().set(e.getPlayer().getUniqueId()+".frozen-count", 0);
		}
		// This runs on every join, so any freeze still set when the player quit is lifted here.
		instance.settings.getData().set(e.getPlayer().getUniqueId()+".is-frozen", false);
		instance.settings.getData().set(e.getPlayer().getUniqueId()+".name", e.getPlayer().getName());
		instance.settings.saveData();
	}
}
