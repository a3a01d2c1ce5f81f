/*
 * Turns a non-2xx HTTP response into an ErrorResponse. A JSON object body supplies the message and
 * code; any other body falls back to a fixed mapping from the HTTP status. Each call overwrites
 * the public fields, which keep the last parse.
 */
package app.face

import org.json.JSONException
import org.json.JSONObject

internal class ErrorParser {
        lateinit var jsonObject: JSONObject
        lateinit var errorModel: ErrorResponse
        lateinit var response: String
        lateinit var message: String
        private var errorCode = 0
        fun parseResponse(resp: HttpClient.HttpResponse): ErrorResponse {
            response = resp.data
            try {
                // Throws JSONException when the body is not a JSON object, which sends control to
                // the status-code mapping below.
                jsonObject = JSONObject(response)
                try {
                    // Message lookup order is "message", then "detail", then the text of the
                    // JSONException from the failed "detail" lookup; for example
                    // {"detail":"expired"} gives "expired".
                    message = jsonObject.getString("message")
                } catch (e: JSONException) {
                    message = try {
                        jsonObject.getString("detail")
                    } catch (e: JSONException) {
                        e.message!!
                    }
                }
                try {
                    // A missing or non-integer "error_code" falls back to the HTTP status, so
                    // {"detail":"x"} with status 422 yields ErrorResponse("x", 422).
                    errorCode = jsonObject.getInt("error_code")
                } catch (e: JSONException) {
                    errorCode = resp.code
                }
                errorModel = ErrorResponse(message, errorCode)
            } catch (e: JSONException) {
                // Example: an HTML body with status 404 maps to VIDV_NOT_FOUND, while a status
                // outside this table, such as 502, keeps its raw code with a generic message.
                errorModel = when (resp.code) {
                    400 -> ErrorResponse(
                        LivenessError.VIDV_BAD_REQUEST.message,
                        LivenessError.VIDV_BAD_REQUEST.code
                    )

                    401 -> ErrorResponse(
                        LivenessError.VIDV_INVALID_CREDENTIALS.message,
                        LivenessError.VIDV_INVALID_CREDENTIALS.code
                    )

                    403 -> ErrorResponse(
                        LivenessError.VIDV_INVALID_ACCESS_TOKEN.message,
                        LivenessError.VIDV_INVALID_ACCESS_TOKEN.code
                    )

                    404 -> ErrorResponse(
                        LivenessError.VIDV_NOT_FOUND.message,
                        LivenessError.VIDV_NOT_FOUND.code
                    )

                    500 -> ErrorResponse(
                        LivenessError.VIDV_INTERNAL_SERVER_ERROR.message,
                        LivenessError.VIDV_INTERNAL_SERVER_ERROR.code
                    )

                    415 -> ErrorResponse(
                        LivenessError.VIDV_UNSUPPORTED_MEDIATYPE.message,
                        LivenessError.VIDV_UNSUPPORTED_MEDIATYPE.code
                    )

                    else -> ErrorResponse("Unhandled exception", resp.code)
                }
            }
            return errorModel
        }
    }
