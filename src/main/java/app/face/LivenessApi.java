package app.face;

import androidx.lifecycle.LiveData;

/**
 * Both calls take two strings and return observable results.
 */
public interface LivenessApi {
    LiveData<ApiResult> requestSession(String first, String second);
    LiveData<ApiResult> requestVerification(String first, String second);
}
