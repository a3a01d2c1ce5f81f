/*
 * Holds one app-wide SessionKeys reference in a mutable static field, which stays null until
 * assigned.
 */
package app.data;

public final class InstanceHolder {
    public static SessionKeys instance;
}
