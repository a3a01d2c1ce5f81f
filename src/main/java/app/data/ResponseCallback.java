package app.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers receive JSON, a Payload, or an error; onJson may throw JSONException.
 */
public interface ResponseCallback {
    void onJson(JSONObject jsonObject) throws JSONException;
    void onError(Exception exception);
    void onPayload(ErrorResponse payload);
}
