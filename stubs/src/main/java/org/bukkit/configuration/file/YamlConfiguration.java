// Stand-in for Bukkit's YamlConfiguration, on SnakeYAML: dotted paths reach into nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	private Map<String, Object> root = new LinkedHashMap<>();
	private final Options options = new Options();

	/** Empty when the file is missing. */
	public static YamlConfiguration loadConfiguration(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return loadConfiguration(in);
		} catch (IOException e) {
			// Any IOException gives an empty configuration here, not only a missing file, and
			// nothing is logged, whereas Bukkit logs read errors.
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		Map<String, Object> loaded = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		if (loaded != null)
			config.root = loaded;
		return config;
	}

	public String getString(String path) {
		return getString(path, null);
	}

	public String getString(String path, String def) {
		Object value = get(path);
		return value == null || value instanceof Map ? def : value.toString();
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++)
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		// A null value is stored under its key here; Bukkit removes the key instead.
		section.put(keys[keys.length - 1], value);
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	public Options options() {
		return options;
	}

	/** Writes the header as comment lines, then the values. */
	public void save(String path) throws IOException {
		StringBuilder out = new StringBuilder();
		if (options.header != null)
			for (String line : options.header.split("\n"))
				out.append("# ").append(line).append('\n');
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		out.append(new Yaml(dumper).dump(root));
		// Parent folders are not created here, so saving into a missing folder throws; Bukkit
		// creates them first.
		Files.write(Paths.get(path), out.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static class Options {
		private String header;

		public Options header(String header) {
			this.header = header;
			return this;
		}
	}
}
