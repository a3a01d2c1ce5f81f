/*
 * Receives the list of faces detected in one pass.
 */
package app.face;

import java.util.List;

public interface ResultListener {
    void onResults(List<DetectedFace> results);
}
