/*
 * Turns a failed ApiResponse into an ErrorResponse, using the body's error_code and message when
 * the body is JSON carrying them, otherwise a code and message chosen from the HTTP status.
 */
package app.ekyc.session

import app.ekyc.session.ApiClient.ApiResponse
import org.json.JSONException
import org.json.JSONObject

internal class ErrorResponseParser {

    fun parse(resp: ApiResponse): ErrorResponse {
        val rawResponse = resp.data
        return try {
            val json = JSONObject(rawResponse)
            // A body without error_code is treated like unparseable JSON, so it falls through to
            // the HTTP status table.
            if (!json.has("error_code")) {
                throw JSONException("Can't parse Json $rawResponse")
            }
            val code = json.getInt("error_code")
            val message = json.getString("message")
            ErrorResponse(code, message)
        } catch (e: JSONException) {
            // Any JSONException lands here, including a body with error_code but no message; for
            // example, status 502 with message "Bad Gateway" yields (502, "Bad Gateway"), and a
            // null message becomes an empty string.
            val (code, message) = when (resp.code) {
                401 -> Pair(
                    7004,
                    "Invalid credentials"
                )
                403 -> Pair(
                    7004,
                    "Invalid access token"
                )
                404 -> Pair(
                    7005,
                    "Server not found"
                )
                400, 415, 500 -> Pair(
                    7005,
                    "Server responded with error, please contact server admin"
                )
                else -> Pair(
                    resp.code,
                    resp.message ?: ""
                )
            }
            ErrorResponse(code, message)
        }
    }
}
