/*
 * Carries values read by OCR from a front and a back side, each side with its own confidence
 * score, validity flag and transaction ID.
 */
package com.galnolix.mfocr.init.builder

/**
 * Only husbandName may be null, so every other field must be supplied when the object is built;
 * data class equality compares all fields.
 */
data class VIDVOCRResponse(
    val firstName: String,
    val fullName: String,
    val religion: String,
    val gender: String,
    val dateOfBirth: String,
    val age: String,
    val maritalStatus: String,
    val husbandName: String?,
    val street: String,
    val policeStation: String,
    val governorate: String,
    val birthGovernorate: String,
    val profession: String,
    val releaseDate: String,
    val expiryDate: String,
    val expired: Boolean,
    val frontNid : String,
    val backNid : String,
    val serialNumber : String,
    val frontConfidence: Double,
    val backConfidence: Double,
    val frontDataValidity: Boolean,
    val backDataValidity: Boolean,
    val isRootOfTrustCompatible : Boolean,
    val frontTransactionID: String,
    val backTransactionID: String,
    val combinationID: Int
)
