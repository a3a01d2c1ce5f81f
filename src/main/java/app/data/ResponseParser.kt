/*
 * Turns an HTTP error response into an ErrorResponse. A JSON body with error_code wins and
 * supplies the code, message and extras. A body that is not JSON, or lacks error_code or message,
 * falls through to a fixed mapping of the HTTP status code.
 */
package app.data

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

internal class ResponseParser {

    fun parse(resp: HttpHelper.HttpResponse): ErrorResponse {
        try {
            val responseJson = JSONObject(resp.data)
            if (responseJson.has("error_code")) {
                val errorCode = responseJson.getInt("error_code")
                return ErrorResponse(
                    errorCode, // error code
                    responseJson.getString("message"),
                    extra = ExtraErrorData(
                        trialsRemaining = if (responseJson.has("trials_remaining")) {
                            responseJson.getInt("trials_remaining")
                        } else {
                            -1 // If trials_remaining is not present send default -1
                        },
                        transactionID =
                        if (responseJson.has("transaction_id")) responseJson.getString("transaction_id") else null
                    )
                )
            } else {
                // Thrown on purpose so that bodies without error_code share the status-code
                // fallback below.
                throw JSONException("Can't parse Json ${resp.data}")
            }
        } catch (e: JSONException) {
            Log.d("mf-ocr", "${resp.statusCode} ${resp.statusMessage}")
            // For example, a 404 with an HTML body yields code 7005, "Server not found". 401 and
            // 403 map to 7004, and 400, 415 and 500 map to 7005.
            return when (resp.statusCode) {
                403 -> {
                    // Invalid access token
                    ErrorResponse(7004, "Invalid access token", null)
                }
                404 -> {
                    // Server not found
                    ErrorResponse(7005, "Server not found", null)
                }
                500, 415 -> {
                    // Server responded with error, please contact server admin
                    ErrorResponse(7005, "Server responded with error, please contact server admin", null)
                }
                400 -> {
                    // Server responded with error, please contact server admin
                    ErrorResponse(7005, "Server responded with error, please contact server admin", null)
                }
                401 -> {
                    // Invalid credentials
                    ErrorResponse(7004, "Invalid credentials", null)
                }

                else -> {
                    // Other statuses pass through unchanged, and a null status message becomes an
                    // empty string.
                    ErrorResponse(resp.statusCode, resp.statusMessage ?: "", null)
                }
            }
        }
    }

}
