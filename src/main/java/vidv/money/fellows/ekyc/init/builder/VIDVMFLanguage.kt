/*
 * Supported languages, each carrying the code the builder stores as languageCode.
 */
package vidv.money.fellows.ekyc.init.builder

enum class VIDVMFLanguage(val code : String) {
    ARABIC(code = "ar"),
    ENGLISH(code = "en")
}
