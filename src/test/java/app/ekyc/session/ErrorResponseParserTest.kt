/*
 * Checks how ErrorResponseParser turns an ApiResponse into an ErrorResponse: a body with
 * error_code and message passes through, 401, 403, 404 and 415 map to fixed codes, and other
 * statuses keep code and status text.
 */
package app.ekyc.session

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorResponseParserTest {
    private fun parse(code: Int, body: String) = ErrorResponseParser().parse(ApiClient.ApiResponse(body, code, "Status $code"))

    @Test
    fun passesCodedBodiesOnAndMapsTheStatusOtherwise() {
        assertEquals(ErrorResponse(5001, "Invalid bundle key"), parse(400, """{"error_code": 5001, "message": "Invalid bundle key"}"""))
        assertEquals(ErrorResponse(7004, "Invalid credentials"), parse(401, "Missing access token"))
        // A body with error_code but no message does not pass through: 403 still maps to 7004.
        assertEquals(ErrorResponse(7004, "Invalid access token"), parse(403, """{"error_code": 1}"""))
        assertEquals(ErrorResponse(7005, "Server not found"), parse(404, ""))
        assertEquals(7005, parse(415, "{}").code)
        assertEquals(ErrorResponse(429, "Status 429"), parse(429, "Too many"))
    }
}
