// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	Server server;
	File dataFolder;
	FileConfiguration config;

	public void init(Server server, File dataFolder){
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public void onEnable(){}
	public Server getServer(){ return server; }
	public Logger getLogger(){ return Logger.getLogger(dataFolder.getName()); }
	public void saveConfig(){ getConfig().save(); }

	public FileConfiguration getConfig(){
		// Reads only the file, with no defaults from the jar's config.yml, and throws if absent,
		// unlike Bukkit.
		if (config == null){ config = new FileConfiguration(new File(dataFolder, "config.yml")); }
		return config;
	}

	/** Copy the jar's config.yml into the data folder when none is there **/
	public void saveDefaultConfig(){
		File file = new File(dataFolder, "config.yml");
		if (file.exists()){ return; }
		dataFolder.mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/config.yml")){
			Files.copy(in, file.toPath());
		} catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
