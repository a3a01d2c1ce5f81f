/*
 * Forwards an image and a transaction id to the repository's transaction match and returns its
 * LiveData result.
 */
package app.face

import androidx.lifecycle.LiveData

class MatchTransactionUseCase(private val faceMatchRepository: FaceMatchRepository) {

    fun matchTransaction(firstImage: String, transactionId: String): LiveData<ApiResult> {
        return faceMatchRepository.matchByTransaction(firstImage, transactionId)
    }
}
