// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	File file;
	Map<String, Object> values;

	public FileConfiguration(File file){
		this.file = file;
		try (InputStream in = new FileInputStream(file)){
			values = new Yaml().load(in);
		} catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public void save(){
		try {
			Files.write(file.toPath(), new Yaml().dump(values).getBytes("UTF-8"));
		} catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public boolean contains(String path){ return values.containsKey(path); }
	/**
	 * Missing keys: getString gives the text "null" and getInt and getBoolean throw, where Bukkit
	 * gives null, 0 and false.
	 */
	public String getString(String path){ return String.valueOf(values.get(path)); }
	public int getInt(String path){ return ((Number)values.get(path)).intValue(); }
	public boolean getBoolean(String path){ return (Boolean)values.get(path); }

	@SuppressWarnings("unchecked")
	public List<String> getStringList(String path){ return (List<String>)values.get(path); }

	public void set(String path, Object value){ values.put(path, value); }
}
