/*
 * A function object that returns OCRBuilder.listener, reading it afresh on every call.
 */
package com.galnolix.mfocr.init.ui

import com.galnolix.mfocr.init.builder.OCRBuilder
import com.galnolix.mfocr.init.builder.OCRResponse

object ListenerProvider : () -> OCRResponse {
    override fun invoke(): OCRResponse {
        return OCRBuilder.listener
    }
}
