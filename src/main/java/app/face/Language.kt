package app.face

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * LivenessFragment compares code with the session's selectedLanguage to choose Arabic or English
 * voice clips.
 */
enum class Language(val code: String) {
    ARABIC("ar"), ENGLISH("en")
}

/**
 * This context with its resources in the language of [code]; the SDK's activities attach to it so that their screens
 * and dialogs show that language.
 */
fun Context.withLanguage(code: String): Context =
    createConfigurationContext(Configuration(resources.configuration).apply { setLocale(Locale(code)) })
