// Stand-in for the Bukkit server API: a player online on the stand-in server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Player implements CommandSender
{
	private final String name;
	private final boolean playedBefore;
	private Location location;
	private boolean op;

	public Player(String name, Location location, boolean playedBefore)
	{
		this.name = name;
		this.location = location;
		this.playedBefore = playedBefore;
	}

	public String getName()
	{
		return name;
	}

	// The same name gives the same UUID on every start.
	public UUID getUniqueId()
	{
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public boolean hasPlayedBefore()
	{
		return playedBefore;
	}

	// An operator holds every permission, anyone else none.
	public boolean hasPermission(String permission)
	{
		// In Bukkit each permission's default decides, and a non-operator keeps those whose
		// default is true.
		return op;
	}

	public void setOp(boolean value)
	{
		op = value;
	}

	public Location getLocation()
	{
		return location.clone();
	}

	public void sendMessage(String message)
	{
		Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
	}

	public void playSound(Location location, Sound sound, float volume, float pitch)
	{
		Bukkit.getServer().print("sound " + sound + " to " + name + ", volume " + volume + ", pitch " + pitch);
	}

	public void setBanned(boolean banned)
	{
		Bukkit.getServer().setBanned(name, banned);
	}

	public boolean teleport(Location to)
	{
		return move(new PlayerTeleportEvent(this), to);
	}

	// The host's part: the player goes to the location unless a handler cancels the event.
	public boolean move(PlayerEvent event, Location to)
	{
		if(Bukkit.getServer().getPluginManager().callEvent(event).isCancelled())
		{
			return false;
		}
		location = to.clone();
		return true;
	}
}
