package app.face;

public final class ConfigManager {
	public static final ConfigManager instance = new ConfigManager();
	public static SessionKeys config;

	/**
	 * Static state behind an instance accessor, so every caller shares one config.
	 */
	public final SessionKeys getConfig() {
		return config;
	}

	public final void setConfig(SessionKeys keys) {
		config = keys;
	}

	static {
		if (config == null) {
			// Passes 15 (binary 1111), one bit per null argument, so all four take their defaults.
			config = new SessionKeys(null, null, null, null, 15);
		}
	}
}
