/*
 * Adds m to the string's hash, then multiplies by r; for example "a" (hash 97) with m=1 and r=31
 * gives 3038.
 */
package app.data;

public final class StringHashes {
    public static int hashCombine(String s, int m, int r) {
        return (s.hashCode() + m) * r;
    }
}
