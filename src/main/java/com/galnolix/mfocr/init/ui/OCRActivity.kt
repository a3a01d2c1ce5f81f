/*
 * Reads the OCRUserData options from its intent and applies the builder's language to its context.
 * On first creation it shows a CaptureFragment. It observes the OcrViewModel's state and finishes
 * once that state is Finished.
 */
package com.galnolix.mfocr.init.ui

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.data.OCRUserData
import app.data.OcrViewModel
import app.data.ScanState
import app.face.withLanguage
import com.galnolix.mfocr.R
import com.galnolix.mfocr.init.builder.OCRBuilder

/**
 * Hosts the capture screen and finishes when the run is over.
 */
class OCRActivity : AppCompatActivity() {
    /**
     * Lazy, so the intent is read on first use; it throws if the options extra is absent.
     */
    val builderOptions = lazy { intent.getParcelableExtra<OCRUserData>(OPTIONS)!! }
    val listener = lazy(ListenerProvider)
    internal val viewModel by lazy {
        ViewModelProvider(this, OCRViewModelFactory(this)).get(OcrViewModel::class.java)
    }

    /**
     * OCRBuilder.activeLanguageCode is lateinit and set only in OCRBuilder.start, so reading it
     * throws if start has not run in this process.
     */
    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(newBase.withLanguage(OCRBuilder.activeLanguageCode))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vidv_mfocr_ocr_activity)
        viewModel.stateLiveData.observe(this) { if (it == ScanState.Finished) finish() }
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.vidv_mfocr_container, CaptureFragment())
                .commit()
        }
    }

    companion object {
        const val OPTIONS = "options"
    }
}
