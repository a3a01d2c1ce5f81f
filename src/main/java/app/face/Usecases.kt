package app.face

data class Usecases(
    val faceMatchImage: MatchImageUseCase,
    val faceMatchTransactionId: MatchTransactionUseCase
)
