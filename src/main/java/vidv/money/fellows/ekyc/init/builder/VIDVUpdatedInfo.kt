/*
 * Serializable holder of optional street, area and profession values, each null when omitted.
 */
package vidv.money.fellows.ekyc.init.builder

import java.io.Serializable

data class VIDVUpdatedInfo(
    val street: String? = null,
    val area: String? = null,
    val profession: String? = null
) : Serializable
