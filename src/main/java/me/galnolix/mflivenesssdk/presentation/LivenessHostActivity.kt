/*
 * Applies the liveness session's selected language to the activity's context before creation, then
 * shows a LivenessFragment in the host container, only on first creation.
 */
package me.galnolix.mflivenesssdk.presentation

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.face.LivenessHostBinding
import app.face.LivenessSession
import app.face.withLanguage
import me.galnolix.mflivenesssdk.R

/**
 * Hosts the liveness screen in the container of its layout.
 */
class LivenessHostActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(newBase.withLanguage(LivenessSession.instance.selectedLanguage))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is the root view of the generated binding.
        setContentView(LivenessHostBinding.inflate(layoutInflater).root)
        // After recreation the fragment manager restores the existing fragment, so no second one
        // is added.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.vidv_liveness_host_container, LivenessFragment())
                .commit()
        }
    }
}
