/*
 * Stores ints and doubles as text in a Properties object and saves or loads it as a properties
 * file.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

// Named values kept in a settings file
public class Settings {

	protected Properties properties = new Properties();

	public void put(String key, int value) {
		this.properties.setProperty(key, Integer.toString(value));
	}

	public void put(String key, double value) {
		this.properties.setProperty(key, Double.toString(value));
	}

	public int get(String key, int defaultValue) {
		String value = this.properties.getProperty(key);
		// Parses the stored text, so a key written with put(key, 2.5) makes this int getter throw
		// NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public double get(String key, double defaultValue) {
		String value = this.properties.getProperty(key);
		return value == null ? defaultValue : Double.parseDouble(value);
	}

	public void save(String fileName) throws Exception {
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			this.properties.store(out, null);
		}
	}

	public void load(String fileName) throws Exception {
		try (FileInputStream in = new FileInputStream(fileName)) {
			// Loading adds to the current entries and overwrites equal keys; it does not clear
			// first.
			this.properties.load(in);
		}
	}
}
