package app.data

/**
 * The combined result of both sides, with both captures as base64 JPEG.
 */
data class CombinedOcrResult(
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
    val frontNid: String,
    val backNid: String,
    val serialNumber: String,
    val frontConfidence: Double,
    val backConfidence: Double,
    val frontDataValidity: Boolean,
    val backDataValidity: Boolean,
    val isRootOfTrustCompatible: Boolean,
    val frontTransactionID: String,
    val backTransactionID: String,
    val combinationID: Int,
    val frontImage: String,
    val backImage: String
)
