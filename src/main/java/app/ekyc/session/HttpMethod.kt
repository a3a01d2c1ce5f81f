package app.ekyc.session

enum class HttpMethod {
    POST
}
