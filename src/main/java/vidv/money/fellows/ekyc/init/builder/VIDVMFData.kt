/*
 * Serializable holder where either result may be absent; both default to null.
 */
package vidv.money.fellows.ekyc.init.builder

import java.io.Serializable

data class VIDVMFData(var ocrResult : OCRResult? = null, var livenessResult: LivenessResult? = null) : Serializable
