/*
 * Holds the plugin's configuration in public fields that the plugin reads directly. load() first
 * writes the bundled default config if none exists, and then reads each key through a typed
 * helper. Any key that is missing is written back with its default through addSetting, so later
 * runs find it. Until load() runs, the fields keep their field initialisers: the booleans are
 * false, the messages are null and tagTime is 10.
 */
package com.galnelio.antilog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Settings **/
public class Settings {
	
	private JavaPlugin plugin;
	
	public Settings(JavaPlugin plugin){
		this.plugin = plugin;	
	}
	
	// Setting values
	public int tagTime = 10;
	public boolean playersTag, mobsTag, exemptPerm, tagAlwaysHit, blockCmds, broadcastLog,
		disableEnderpearls, untagTagger;
	
	public List<String> allowedCmds = new ArrayList<String>();
	public List<String> disabledWorlds = new ArrayList<String>();
	
	public String logMsg, tagMsg, untagMsg, noCommandMsg, noEnderpearlMsg;
	
	/** Load settings **/
	public void load(){
		// This writes the bundled config only when no config file exists yet.
		plugin.saveDefaultConfig();
		
		tagTime = loadInt("tagTime", 10);
		disableEnderpearls = loadBool("disableEnderpearls", true);
		playersTag = loadBool("playersTag", true);
		mobsTag = loadBool("mobsTag", true);
		exemptPerm = loadBool("exemptPerm", true);
		// The config key untagTaggerOnDeath differs from the field name untagTagger.
		untagTagger = loadBool("untagTaggerOnDeath", false);
		tagAlwaysHit = loadBool("tagAlwaysHit", false);
		blockCmds = loadBool("blockCommands", true);
		broadcastLog = loadBool("broadcastLog", true);
		
		// Loading lists
		if (plugin.getConfig().contains("allowedCmds")){
			allowedCmds = plugin.getConfig().getStringList("allowedCmds");
		}
		else {
			// Arrays.asList gives a fixed-size list; it is stored as-is and also written to the
			// config.
			allowedCmds = Arrays.asList("msg", "me", "list");
			addSetting("allowedCmds", allowedCmds);
		}
		
		if (plugin.getConfig().contains("disabledWorlds")){
			disabledWorlds = plugin.getConfig().getStringList("disabledWorlds");
		}
		else {
			disabledWorlds = Arrays.asList("disallowedworldname", "creative", "hardcore");
			addSetting("disabledWorlds", disabledWorlds);
		}
		
		// Every '&' becomes '§', the section sign that chat treats as a colour code; for example,
		// "&6Player" becomes "§6Player".
		logMsg = loadString("logMsg", "&6Player &c<player> &6combat logged!").replace("&", "§");
		tagMsg = loadString("tagMsg", "&eYou have been tagged for &4<tagTime> seconds. &eDo not log out!").replace("&", "§");
		untagMsg = loadString("untagMsg", "&eYou are now untagged! You may log out!").replace("&", "§");
		noCommandMsg = loadString("noCommandMsg", "&eYou can not use commands while tagged!").replace("&", "§");
		noEnderpearlMsg = loadString("noEnderpearlMsg", "&eYou can not use enderpearls while tagged!").replace("&", "§");
		
		plugin.getLogger().info("Settings loaded successfully!");
	}
	
	/** Load a string **/
	public String loadString(String path, String def){
		// A missing path returns the default and also writes that default into the config, so a
		// second load reads it from the file.
		if (plugin.getConfig().contains(path)){
			return plugin.getConfig().getString(path);
		}
		else {
			addSetting(path, def);
			return def;
		}
	}
	
	/** Load an integer **/
	public int loadInt(String path, int def){
		if (plugin.getConfig().contains(path)){
			return plugin.getConfig().getInt(path);
		}
		else {
			addSetting(path, def);
			return def;
		}
	}
	
	/** Load a boolean **/
	public boolean loadBool(String path, boolean def){
		if (plugin.getConfig().contains(path)){
			return plugin.getConfig().getBoolean(path);
		}
		else {
			addSetting(path, def);
			return def;
		}
	}
	
	/** Add a missing setting to the config and save it **/
	public void addSetting(String path, Object value){
		// Every call logs the value and saves the whole config, so a first run with an empty
		// config saves once for each missing key.
		plugin.getLogger().info("Setting " + path + " not found. Added with value: " + value);
		plugin.getConfig().set(path, value);
		plugin.saveConfig();
	}
}
