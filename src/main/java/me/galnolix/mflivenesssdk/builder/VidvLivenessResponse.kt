/*
 * Closed set of liveness outcomes, so a when over it needs no else branch; every case except
 * BuilderError carries VidvLivenessData.
 */
package me.galnolix.mflivenesssdk.builder

sealed class VidvLivenessResponse {
    data class Success(val data: VidvLivenessData) : VidvLivenessResponse()

    /**
     * The code defaults to 0 and the message to null when they are not supplied.
     */
    data class BuilderError(
        val code: Int = 0,
        val message: String? = null
    ) : VidvLivenessResponse()

    data class ServiceFailure(
        val code: Int = 0,
        val message: String? = null,
        val data: VidvLivenessData
    ) : VidvLivenessResponse()

    data class Exit(val step: String, val data: VidvLivenessData) : VidvLivenessResponse()
}
