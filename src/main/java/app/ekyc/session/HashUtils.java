/*
 * Adds addend to the string's hashCode and multiplies by factor, and int overflow wraps silently.
 */
package app.ekyc.session;

public final class HashUtils {
	public static final int hashCombine(String value, int addend, int factor) {
		return (value.hashCode() + addend) * factor;
	}
}
