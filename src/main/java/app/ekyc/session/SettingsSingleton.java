package app.ekyc.session;

public final class SettingsSingleton {
	public static final SettingsSingleton instance = new SettingsSingleton();
	/**
	 * Starts as null; the static block below then fills it with defaults.
	 */
	public static EkycSessionKeys config;

	static {
		if (config == null) {
			// Passes 63 (binary 111111), one bit per null argument, so all six take their
			// defaults.
			config = new EkycSessionKeys(null, null, null, null, null, null, 63);
		}

	}
}
