/*
 * Handles the /freeze command for players who hold the permission node named in the config.
 * onCommand dispatches on argument count: no arguments shows help, one word runs list, setloc or
 * reload or toggles the freeze on that online player, and "check <player>" reports a player's flag
 * and count. Freezing and unfreezing write "<uuid>.is-frozen" and "<uuid>.frozen-count" in the
 * shared data that Events reads to cancel actions. They may also broadcast, play a sound to the
 * sender and teleport the target to the location setloc saved in the config. Data is saved again
 * at the end of every player's command.
 */
package me.dalnotro.freeze;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Freeze implements CommandExecutor{
	
	/**
	 * Gives access to instance.settings, the config and data object shared with Events.
	 */
	private Main instance;
	public Freeze(Main instance)
	{
		this.instance = instance;
	}
	
	/**
	 * Sends the command summary; the setloc line appears only while the teleport option is enabled
	 * in the config.
	 */
	private void Help(Player p)
	{
		p.sendMessage(ChatColor.DARK_AQUA + "Freeze Help:");
		p.sendMessage(ChatColor.DARK_AQUA + "/Freeze <player> " + ChatColor.WHITE + "-" + ChatColor.DARK_AQUA + " Freezes/Un-Freezes a player.");
		p.sendMessage(ChatColor.DARK_AQUA + "/Freeze list " + ChatColor.WHITE + "-" + ChatColor.DARK_AQUA + " List all frozen players.");
		if(p.hasPermission(instance.settings.getConfig().getString("freeze.permission.main-permission")))
		{
			p.sendMessage(ChatColor.DARK_AQUA + "/Freeze reload " + ChatColor.WHITE + "-" + ChatColor.DARK_AQUA + " Reload the config.yml.");
			if(instance.settings.getConfig().getBoolean("freeze.settings.teleport-to-location-after-freeze.enabled") == true)
			{
				p.sendMessage(ChatColor.DARK_AQUA + "/Freeze setloc " + ChatColor.WHITE + "-" + ChatColor.DARK_AQUA + " Set the teleport location for a frozen player");
			}
		}
		p.sendMessage(ChatColor.DARK_AQUA + "/Freeze check <player> " + ChatColor.WHITE + "-" + ChatColor.DARK_AQUA + " Check if a player is frozen.");
	}
	
	/**
	 * Names build up here during the list loop, and the field is cleared only after a non-empty
	 * list is sent, so it is empty again when the next list command starts.
	 */
	String list = "";
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only a player can run this command; any other sender is told so.
		if(!(sender instanceof Player))
		{
			sender.sendMessage(ChatColor.RED + "Only players can use this command!");
			return true;
		}
		Player p = (Player) sender;
		// Any other command name skips straight to the final save and returns true.
		if(cmd.getName().equalsIgnoreCase("freeze"))
		{
			// The permission node is read from the config on every call rather than fixed at
			// startup.
			if(p.hasPermission(instance.settings.getConfig().getString("freeze.permission.main-permission")))
			{
				// Argument count picks the branch: 0 shows help, 1 a subcommand or player name, 2
				// only "check", and anything more shows help.
				if(args.length == 0)
				{
					Help(p);
				}
				else if(args.length == 1)
				{
					// Subcommand words are matched before player names, so a player actually named
					// list, setloc or reload cannot be toggled with this one-word form.
					if(args[0].equalsIgnoreCase("list"))
					{
						// Only online players are scanned, so frozen players who are offline never
						// appear; names are joined as "A; B; ".
						for(Player all : Bukkit.getOnlinePlayers())
						{
							if(instance.settings.getData().getBoolean(all.getUniqueId()+".is-frozen") == true)
							{
								list = list + all.getName()+"; ";
							}
						}
						// The field only ever holds the literal "" or a concatenated string, so
						// this test is true exactly when no name was appended.
						if(list == "")
						{
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + ChatColor.WHITE + "No players are currently froze!");
						}
						else
						{
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + ChatColor.WHITE + list);
							list = "";
						}
					}
					else if(args[0].equalsIgnoreCase("setloc"))
					{
						if(instance.settings.getConfig().getBoolean("freeze.settings.teleport-to-location-after-freeze.enabled") == true)
						{
							// Coordinates are stored as block integers: standing at 10.7, 64.0,
							// -3.2 saves 10, 64, -4.
							instance.settings.getConfig().set("freeze.settings.teleport-to-location-after-freeze.x", p.getLocation().getBlockX());
							instance.settings.getConfig().set("freeze.settings.teleport-to-location-after-freeze.y", p.getLocation().getBlockY());
							instance.settings.getConfig().set("freeze.settings.teleport-to-location-after-freeze.z", p.getLocation().getBlockZ());
							// Yaw and pitch are stored as the player's float angles; the freeze
							// branch later reads them back with getInt.
							instance.settings.getConfig().set("freeze.settings.teleport-to-location-after-freeze.yaw", p.getLocation().getYaw());
							instance.settings.getConfig().set("freeze.settings.teleport-to-location-after-freeze.pitch", p.getLocation().getPitch());
							// The world is stored by name and looked up by that name again when a
							// player is frozen.
							instance.settings.getConfig().set("freeze.settings.teleport-to-location-after-freeze.world", p.getLocation().getWorld().getName());
							instance.settings.saveConfig();
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " +
									ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.set-location-message")));
						}
						else
						{
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + ChatColor.RED + " This option is not set to true in the config.yml!");
						}
					}
					else if(args[0].equalsIgnoreCase("reload"))
					{
						instance.settings.reloadConfig();
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + ChatColor.GREEN + " The config.yml was successfully reloaded!");
					}
					else
					{
						// Bukkit.getPlayer searches online players, so an offline or misspelled
						// name gives null and the offline message.
						Player target = Bukkit.getPlayer(args[0]);
						if(target == null)
						{
							String o = ChatColor.translateAlternateColorCodes('&',
									instance.settings.getConfig().getString("freeze.message.player-is-offline-message"));
							// Colour codes are translated before the placeholder is filled:
							// "&c%target% is offline" with argument abc becomes a red "abc is
							// offline".
							String om = o.replace("%target%", args[0]);
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + om);
						}
						else
						{
							// The same flag that Events checks decides the direction: true
							// unfreezes, and false or absent freezes.
							if(instance.settings.getData().getBoolean(target.getUniqueId()+".is-frozen") == true)
							{
								// Clearing the flag in the data is what releases the player,
								// because each listener reads it on every event.
								instance.settings.getData().set(target.getUniqueId()+".is-frozen",false);
								instance.settings.saveData();
								// The server-wide broadcast takes priority; the admin broadcast is
								// used only when it is off, and it reaches only holders of the
								// main permission node.
								if(instance.settings.getConfig().getBoolean("freeze.message.broadcast-to-server") == true)
								{
									String bm = ChatColor.translateAlternateColorCodes('&',"&f" + p.getName() + " has un-froze " + target.getName() + "!");
									Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + bm);
								}
								else if(instance.settings.getConfig().getBoolean("freeze.message.broadcast-to-admins") == true)
								{
									String bm = ChatColor.translateAlternateColorCodes('&',"&f" + p.getName() + " has un-froze " + target.getName() + "!");
									Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + bm,
											instance.settings.getConfig().getString("freeze.permission.main-permission"));
								}
								if(instance.settings.getConfig().getBoolean("freeze.settings.unfreeze-sound.enabled") == true)
								{
									// The sound plays to the sender at the sender's own location.
									// Sound.valueOf throws IllegalArgumentException if the
									// configured name is no Sound constant, and volume and pitch
									// are read as whole numbers.
									p.playSound(p.getLocation(), Sound.valueOf(instance.settings.getConfig().getString("freeze.settings.unfreeze-sound.sound")),
											instance.settings.getConfig().getInt("freeze.settings.unfreeze-sound.volume"),instance.settings.getConfig().getInt("freeze.settings.unfreeze-sound.pitch"));
								}
								target.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + 
										ChatColor.GREEN + "You have been un-froze by " + p.getName() + "!");
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + 
										ChatColor.WHITE + " You have un-froze " + target.getName());
							}
							else
							{
								if(instance.settings.getConfig().getBoolean("freeze.message.broadcast-to-server") == true)
								{
									String bm = ChatColor.translateAlternateColorCodes('&',"&f" + p.getName() + " has froze " + target.getName() + "!");
									Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + bm);
								}
								else if(instance.settings.getConfig().getBoolean("freeze.message.broadcast-to-admins") == true)
								{
									String bm = ChatColor.translateAlternateColorCodes('&',"&f" + p.getName() + " has froze " + target.getName() + "!");
									Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + bm,
											instance.settings.getConfig().getString("freeze.permission.main-permission"));
								}
								// The teleport runs before the flag is set, so the teleport
								// listener does not cancel it.
								if(instance.settings.getConfig().getBoolean("freeze.settings.teleport-to-location-after-freeze.enabled") == true)
								{
									int x = instance.settings.getConfig().getInt("freeze.settings.teleport-to-location-after-freeze.x");
									int y = instance.settings.getConfig().getInt("freeze.settings.teleport-to-location-after-freeze.y");
									int z = instance.settings.getConfig().getInt("freeze.settings.teleport-to-location-after-freeze.z");
									// getInt keeps only the whole part of the saved angles, so a
									// stored yaw of 91.7 becomes 91.
									int pitch = instance.settings.getConfig().getInt("freeze.settings.teleport-to-location-after-freeze.pitch");
									int yaw = instance.settings.getConfig().getInt("freeze.settings.teleport-to-location-after-freeze.yaw");
									// getWorld returns null when no loaded world has this name.
									World w = Bukkit.getServer().getWorld(instance.settings.getConfig().getString("freeze.settings.teleport-to-location-after-freeze.world"));
									// One is added to Y, so the target is placed one block above
									// the saved position: a saved y of 64 gives 65.
									Location loc = new Location(w, x, y+1, z);
									// Facing has to be set on the location before teleporting; getLocation() returns a copy
									loc.setPitch(pitch);
									loc.setYaw(yaw);
									target.teleport(loc);
								}
								// The flag is set after the teleport. Once it is true, the
								// teleport listener cancels every later teleport of this player.
								instance.settings.getData().set(target.getUniqueId()+".is-frozen",true);
								instance.settings.saveData();
								// Null means no count is stored yet, so it starts at 1; otherwise
								// the stored count goes up by one, so 2 becomes 3.
								if(instance.settings.getData().getString(target.getUniqueId()+".frozen-count") == null)
								{
									instance.settings.getData().set(target.getUniqueId()+".frozen-count", 1);
									instance.settings.saveData();
								}
								else
								{
									instance.settings.getData().set(target.getUniqueId()+".frozen-count", instance.settings.getData().getInt(target.getUniqueId()+".frozen-count")+1);
									instance.settings.saveData();
								}
								// The same rules as the unfreeze sound apply: it plays to the
								// sender, and the name must match a Sound constant.
								if(instance.settings.getConfig().getBoolean("freeze.settings.freeze-sound.enabled") == true)
								{
									p.playSound(p.getLocation(), Sound.valueOf(instance.settings.getConfig().getString("freeze.settings.freeze-sound.sound")),
											instance.settings.getConfig().getInt("freeze.settings.freeze-sound.volume"),instance.settings.getConfig().getInt("freeze.settings.freeze-sound.pitch"));
								}
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + 
										ChatColor.GREEN + "You have froze " + target.getName());
								// These notices reach the target only after the flag is saved; the
								// voice-server line takes its text from the config, with colour
								// codes translated.
								target.sendMessage(" ");
								target.sendMessage(ChatColor.RED + "You have been frozen by " + p.getName() + ".");
								target.sendMessage(ChatColor.RED + "Please contact a server admin!");
								target.sendMessage(ChatColor.RED + "Please connect to our Voice Server!");
								target.sendMessage(ChatColor.RED + "If you leave you can be subject a ban!");
								target.sendMessage(ChatColor.RED + "Failure to contact a server admin or connect");
								target.sendMessage(ChatColor.RED + "to our Voice Server can also be subject to a ban!");
								target.sendMessage(" ");
								target.sendMessage(ChatColor.WHITE + "Voice Server: " + ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.voice-server-ip")));
								target.sendMessage(" ");
							}
						}
					}
				}
				else if(args.length == 2)
				{
					// "check" is the only valid two-word form; any other two-word input shows
					// help.
					if(args[0].equalsIgnoreCase("check"))
					{
						Player target = Bukkit.getPlayer(args[1]);
						if(target == null)
						{
							String o = ChatColor.translateAlternateColorCodes('&',
									instance.settings.getConfig().getString("freeze.message.player-is-offline-message"));
							String om = o.replace("%target%", args[1]);
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + om);
						}
						else
						{
							// Both branches print frozen-count, which getInt reports as 0 when no
							// count is stored.
							if(instance.settings.getData().getBoolean(target.getUniqueId()+".is-frozen") == true)
							{
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + 
										ChatColor.WHITE + target.getName() + " is currently frozen!");
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + 
										ChatColor.WHITE + "Amount of times frozen: " + instance.settings.getData().getInt(target.getUniqueId()+".frozen-count"));
							}
							else
							{
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + 
										ChatColor.WHITE + target.getName() + " is currently un-frozen!");
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.prefix")) + " " + 
										ChatColor.WHITE + "Amount of times frozen: " + instance.settings.getData().getInt(target.getUniqueId()+".frozen-count"));
							}
						}
					}
					else
					{
						Help(p);
					}
				}
				else
				{
					Help(p);
				}
			}
			else
			{
				// Players without the permission get only the configured message, with no prefix.
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', instance.settings.getConfig().getString("freeze.message.no-perm-message")));
			}
		}
		// This runs after every command sent by a player, including denied ones and other command
		// names, in addition to the saves inside the branches.
		instance.settings.saveData();
		return true;
	}
}
