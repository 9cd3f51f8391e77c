// Stand-in for the Bukkit server: a small console server, not a Minecraft server. Started in a
// folder, it loads each jar in plugins/, enables it and reads the lines typed at its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server
{
	final Map<String, Player> players = new LinkedHashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final World world = new World("world");
	private final PrintStream out;
	// Who has played here and who is banned, kept in server.yml across restarts.
	private final File recordFile;
	private final YamlConfiguration record;
	private PluginManager pluginManager;

	public Server(File folder, PrintStream out) throws Exception
	{
		this.out = out;
		Bukkit.server = this;
		recordFile = new File(folder, "server.yml");
		record = YamlConfiguration.loadConfiguration(recordFile);
		File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for(File jar : jars == null ? new File[0] : jars)
		{
			plugins.add(JavaPlugin.load(jar));
		}
		enable();
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File(args.length > 0 ? args[0] : "."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do
		{
			line = in.readLine();
		}
		while(server.run(line == null ? "stop" : line));
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public World getWorld(String name)
	{
		return world.getName().equals(name) ? world : null;
	}

	public void print(String line)
	{
		out.println(line);
	}

	public void setBanned(String name, boolean banned)
	{
		record.set("banned." + name, banned);
		save();
		print(name + (banned ? " is banned" : " is no longer banned"));
	}

	private void save()
	{
		try
		{
			record.save(recordFile);
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private void enable()
	{
		pluginManager = new PluginManager();
		for(JavaPlugin plugin : plugins)
		{
			plugin.onEnable();
			print("Enabled " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
		}
	}

	private void disable()
	{
		for(JavaPlugin plugin : plugins)
		{
			plugin.onDisable();
			print("Disabled " + plugin.getDescription().getName());
		}
	}

	// Runs one console line; false once the server has stopped.
	public boolean run(String line)
	{
		String[] w = line.trim().split("\\s+");
		Player p = w.length > 1 ? Bukkit.getPlayer(w[1].startsWith("/") ? w[0] : w[1]) : null;
		try
		{
			if(w[0].equals("stop"))
			{
				disable();
				return false;
			}
			else if(w[0].equals("reload"))
			{
				// A reload here disables and enables the same plugin objects in the same class
				// loader, so their static fields keep their values; Bukkit's reload loads each jar
				// again with a new loader.
				disable();
				enable();
			}
			else if(w[0].equals("join") && w.length == 2)
			{
				join(w[1]);
			}
			else if(p == null)
			{
				print("Type: join|op|interact|where|quit NAME, move NAME X Y Z [YAW PITCH], tp NAME X Y Z, NAME /COMMAND ARGS, reload, stop (NAME online)");
			}
			else if(w[1].startsWith("/"))
			{
				command(p, w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
			}
			else if(w[0].equals("op"))
			{
				p.setOp(true);
				print(p.getName() + " is an operator");
			}
			else if(w[0].equals("move") || w[0].equals("tp"))
			{
				Location to = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
				to.setYaw(w.length > 6 ? Float.parseFloat(w[5]) : p.getLocation().getYaw());
				to.setPitch(w.length > 6 ? Float.parseFloat(w[6]) : p.getLocation().getPitch());
				boolean moved = w[0].equals("tp") ? p.teleport(to) : p.move(new PlayerMoveEvent(p), to);
				print(moved ? p.getName() + " is at " + p.getLocation() : p.getName() + " stays at " + p.getLocation());
			}
			else if(w[0].equals("interact"))
			{
				pluginManager.callEvent(new PlayerInteractEvent(p));
			}
			else if(w[0].equals("where"))
			{
				print(p.getName() + " is at " + p.getLocation());
			}
			else if(w[0].equals("quit"))
			{
				pluginManager.callEvent(new PlayerQuitEvent(p));
				players.remove(p.getName().toLowerCase());
				print(p.getName() + " left");
			}
			else
			{
				print("Unknown line: " + line);
			}
		}
		catch(RuntimeException e)
		{
			print("Error: " + e);
		}
		return true;
	}

	private void join(String name)
	{
		if(record.getBoolean("banned." + name))
		{
			print(name + " is banned and may not join");
			return;
		}
		// Every join starts at world 0 64 0; Bukkit puts a returning player back where they last
		// stood.
		Player p = new Player(name, new Location(world, 0, 64, 0), record.getBoolean("played." + name));
		players.put(name.toLowerCase(), p);
		print(name + " joined");
		pluginManager.callEvent(new PlayerJoinEvent(p));
		record.set("played." + name, true);
		save();
	}

	private void command(Player p, String label, String[] args)
	{
		for(JavaPlugin plugin : plugins)
		{
			PluginCommand cmd = plugin.getCommand(label);
			if(cmd != null)
			{
				// The boolean result is ignored here; Bukkit shows the command's usage message
				// when it is false.
				cmd.execute(p, label, args);
				return;
			}
		}
		print("Unknown command: /" + label);
	}
}
