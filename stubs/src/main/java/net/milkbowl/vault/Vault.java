// Stand-in for the Vault plug-in: the stand-in server loads it under the name "Vault", with its Economy.
package net.milkbowl.vault;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
}
