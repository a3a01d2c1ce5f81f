/*
 * Groups one OCR result with its transaction ID and captures.
 */
package com.galnolix.mfocr.init.builder

import vidv.money.fellows.ekyc.init.builder.VIDVOCRCaptures

data class VIDVOCRData(
    val ocrData: VIDVOCRResponse,
    val ocrTransactionID: String,
    val captures : VIDVOCRCaptures
)
