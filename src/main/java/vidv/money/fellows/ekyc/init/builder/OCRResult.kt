/*
 * Pairs OCR data with its captures; serializing needs both types Serializable.
 */
package vidv.money.fellows.ekyc.init.builder

import java.io.Serializable

data class OCRResult(
    val ocrData: VIDVOCRResponse,
    val captures: VIDVOCRCaptures
) : Serializable
