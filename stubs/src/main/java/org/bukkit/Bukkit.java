// Stand-in for the Bukkit server API: static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit
{
	static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static Collection<Player> getOnlinePlayers()
	{
		return server.players.values();
	}

	public static Player getPlayer(String name)
	{
		// Only an exact name matches here, case ignored; Bukkit also accepts a prefix.
		return server.players.get(name.toLowerCase());
	}

	public static void broadcastMessage(String message)
	{
		broadcast(message, null);
	}

	public static void broadcast(String message, String permission)
	{
		for(Player p : getOnlinePlayers())
		{
			if(permission == null || p.hasPermission(permission))
			{
				p.sendMessage(message);
			}
		}
	}
}
