package app.face

import androidx.lifecycle.LiveData

class MatchImageUseCase(private val faceMatchRepository: FaceMatchRepository2) {

    fun matchImages(firstImage: String, secondImage: String): LiveData<ApiResult> {
        return faceMatchRepository.matchImages(firstImage, secondImage)
    }
}
