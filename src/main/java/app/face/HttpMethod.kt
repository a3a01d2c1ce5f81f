/*
 * Names the HTTP methods the requests use; POST is the only one.
 */
package app.face

enum class HttpMethod(val value: String) {
    POST("POST")
}
