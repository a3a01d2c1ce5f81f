package app.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers receive JSON, the server's error response, or an exception; onJson may throw JSONException.
 */
public interface ResponseCallback {
    void onJson(JSONObject jsonObject) throws JSONException;
    void onError(Exception exception);
    void onErrorResponse(ErrorResponse errorResponse);
}
