/*
 * Holds two required, non-null national ID capture strings, front and back, as one
 * Java-serializable value.
 */
package vidv.money.fellows.ekyc.init.builder

import java.io.Serializable

data class VIDVOCRCaptures(
    val nationalIDFront: String,
    val nationalIDBack: String
): Serializable
