// Stand-in for the Bukkit API's Location; the plug-ins only hand it to Player.playSound.
package org.bukkit;

public class Location {
}
