package app.face;

import androidx.lifecycle.LiveData;

/**
 * Both calls take two strings and return observable results.
 */
public interface LivenessApi {
    LiveData<LivenessApiResult> requestSession(String first, String second);
    LiveData<LivenessApiResult> requestVerification(String first, String second);
}
