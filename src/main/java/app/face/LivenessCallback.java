/*
 * Callback with three outcomes: JSON success, error response, or exception failure.
 */
package app.face;

import org.json.JSONException;
import org.json.JSONObject;

public interface LivenessCallback {
	void onSuccess(JSONObject response) throws JSONException;
	void onResult(ErrorResponse error);
	void onFailure(Exception throwable);
}
