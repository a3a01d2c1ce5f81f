/*
 * Passes face-match requests straight through to LivenessApi and returns its LiveData of ApiResult
 * unchanged, for either two images or an image plus a transaction ID.
 */
package app.face

import androidx.lifecycle.LiveData

class FaceMatchRepository(private val faceMatchDataSource: LivenessApi) {

    fun matchImages(firstImage: String, secondImage: String): LiveData<ApiResult> {
        return faceMatchDataSource.matchImages(firstImage, secondImage)
    }

    fun matchByTransaction(firstImage: String, transactionId: String): LiveData<ApiResult> {
        return faceMatchDataSource.matchByTransaction(firstImage, transactionId)
    }
}
