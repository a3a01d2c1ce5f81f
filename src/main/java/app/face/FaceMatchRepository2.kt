package app.face

import androidx.lifecycle.LiveData

class FaceMatchRepository2(private val faceMatchDataSource: LivenessApi) {

    fun matchImages(firstImage: String, secondImage: String): LiveData<ApiResult> {
        return faceMatchDataSource.requestSession(firstImage, secondImage)
    }

    fun matchByTransaction(firstImage: String, transactionId: String): LiveData<ApiResult> {
        return faceMatchDataSource.requestVerification(firstImage, transactionId)
    }
}
