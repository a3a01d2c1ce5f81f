package app.face

enum class Language(val code: String) {
    ARABIC("ar"), ENGLISH("en")
}
