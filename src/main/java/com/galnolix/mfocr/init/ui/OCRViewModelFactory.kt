/*
 * Supplies OcrViewModel instances to ViewModelProvider, built from the activity's builderOptions
 * and listener values at creation time.
 */
package com.galnolix.mfocr.init.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.data.OcrViewModel

@Suppress("UNCHECKED_CAST")
class OCRViewModelFactory(private val activity: OCRActivity) :
    ViewModelProvider.Factory {

    /**
     * modelClass is never consulted, so the cast to T is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        OcrViewModel(activity.builderOptions.value, activity.listener.value) as T

}
