package app.ekyc.session;

public final class SettingsSingleton {
	public static final SettingsSingleton instance = new SettingsSingleton();
	/**
	 * Starts as null; the static block below then fills it with defaults.
	 */
	public static SessionKeys config;

	static {
		if (config == null) {
			// All six fields take their defaults.
			config = new SessionKeys();
		}

	}
}
