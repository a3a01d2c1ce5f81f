/*
 * Process-wide holder of SessionKeys in a static field. The instance getter and setter both read
 * and write that same static field.
 */
package app.face;

public final class ConfigManager {
	public static final ConfigManager instance = new ConfigManager();
	public static SessionKeys config;

	public final SessionKeys getConfig() {
		return config;
	}

	public final void setConfig(SessionKeys keys) {
		config = keys;
	}

	static {
		if (config == null) {
			// The static initializer makes sure config starts non-null, with all four constructor
			// arguments set to null.
			config = new SessionKeys(null, null, null, null);
		}
	}
}
