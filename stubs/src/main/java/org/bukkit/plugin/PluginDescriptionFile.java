// Stand-in for the Bukkit API's PluginDescriptionFile: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginDescriptionFile {

	private final FileConfiguration yaml;

	public PluginDescriptionFile(FileConfiguration yaml) {
		this.yaml = yaml;
	}

	public String getName() {
		return yaml.getString("name");
	}

	public String getMain() {
		return yaml.getString("main");
	}

	public String getFullName() {
		return getName() + " v" + yaml.getString("version");
	}

	public List<String> getAuthors() {
		// Only author is read here; Bukkit also reads the authors list.
		return Arrays.asList(yaml.getString("author"));
	}

	FileConfiguration getYaml() {
		return yaml;
	}
}
