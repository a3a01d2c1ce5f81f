/*
 * Forwards two images to the repository and returns its LiveData result for callers to observe.
 */
package app.face

import androidx.lifecycle.LiveData

class MatchImageUseCase(private val faceMatchRepository: FaceMatchRepository) {

    fun matchImages(firstImage: String, secondImage: String): LiveData<ApiResult> {
        return faceMatchRepository.matchImages(firstImage, secondImage)
    }
}
