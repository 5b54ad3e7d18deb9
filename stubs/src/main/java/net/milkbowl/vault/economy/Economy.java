// Stand-in for Vault's Economy: a small economy that keeps a balance for each player by name.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Economy {

	public final Map<String, Double> balances = new HashMap<String, Double>();

	public double getBalance(Player player) {
		return balances.getOrDefault(player.getName(), 0.0);
	}

	/**
	 * Returns nothing, unlike Vault's, which returns an EconomyResponse.
	 */
	public void withdrawPlayer(Player player, double amount) {
		balances.merge(player.getName(), -amount, Double::sum);
	}

	public String currencyNamePlural() {
		return "Dollars";
	}
}
