// Stand-in for the Bukkit server API: the sounds that config.yml names.
package org.bukkit;

public enum Sound
{
	BLOCK_ANVIL_LAND,
	ENTITY_PLAYER_LEVELUP
}
