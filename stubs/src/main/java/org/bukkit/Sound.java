// Stand-in for the Bukkit API's Sound: the sounds the plug-ins play.
package org.bukkit;

public enum Sound {
	ENTITY_PLAYER_LEVELUP, ENTITY_CHICKEN_DEATH, ENTITY_ZOMBIE_AMBIENT
}
