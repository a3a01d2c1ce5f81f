/*
 * Callback with three outcomes: a JSON success, an error response or an exception.
 */
package app.ekyc.session;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonCallback {
	void onSuccess(JSONObject response) throws JSONException;
	void onResult(ErrorResponse error);
	void onError(Exception exception);
}
