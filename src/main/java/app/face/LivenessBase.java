/*
 * Empty abstract base type that declares no members.
 */
package app.face;

public abstract class LivenessBase {
}
