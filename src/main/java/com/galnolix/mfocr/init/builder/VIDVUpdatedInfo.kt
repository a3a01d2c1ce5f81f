/*
 * Holds optional street, area and profession values, each defaulting to null.
 */
package com.galnolix.mfocr.init.builder

data class VIDVUpdatedInfo(
    val street: String? = null,
    val area : String? = null,
    val profession: String? = null
)
