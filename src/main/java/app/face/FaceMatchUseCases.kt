/*
 * Bundles the image-to-image and transaction-based face match use cases for injection as one
 * value.
 */
package app.face

data class FaceMatchUseCases(
    val imageFacematchUseCase: MatchImageUseCase,
    val ocrFacematchUseCase: MatchTransactionUseCase
)
