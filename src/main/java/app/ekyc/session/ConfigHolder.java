/*
 * Holds one session identifier in a mutable public static field, shared process-wide.
 */
package app.ekyc.session;

public final class ConfigHolder {

	public static String uniqueSessionID;
}
