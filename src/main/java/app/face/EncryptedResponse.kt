package app.face

data class EncryptedResponse(
    var key: String? = "",
    var data: String? = ""
)
