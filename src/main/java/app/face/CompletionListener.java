/*
 * Single callback that signals some work has finished, with no result.
 */
package app.face;

public interface CompletionListener {
    void onComplete();
}
