/*
 * Detects faces in camera frames with ML Kit and reports them to a ResultListener. initDetector
 * must run first to create the client with tracking, all landmarks, contours and classification.
 * detectFaces returns at once, and the listener is called later from the task callbacks. A failure
 * reaches the listener as an empty list.
 */
package app.face

import android.media.Image
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

class MlKitFaceDetector {

    /**
     * Null until initDetector runs; detectFaces throws NullPointerException if it is called first.
     */
    var detector: FaceDetector? = null

    fun initDetector(): MlKitFaceDetector {
        detector = FaceDetection.getClient(buildOptions())
        return this
    }

    fun buildOptions(): FaceDetectorOptions {
        return FaceDetectorOptions.Builder()
            .enableTracking()
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .build()
    }

    fun detectFaces(image: Image, rotation: Int, faceDetectionListener: ResultListener) {
        // ML Kit takes the rotation in degrees, so 270 is passed through unchanged.
        val inputImage = InputImage.fromMediaImage(image, rotation)
        detector!!.process(inputImage)
            .addOnSuccessListener { faces -> notifyFaces(faceDetectionListener, faces) }
            .addOnFailureListener { e -> notifyFailure(faceDetectionListener, e) }
    }

    companion object {
        fun notifyFaces(faceDetectionListener: ResultListener, faces: List<Face>) {
            // ML Kit faces fill the first slot of DetectedFace and leave the second null.
            val detectedFaces = faces.map { DetectedFace(it, null) }
            faceDetectionListener.onResults(detectedFaces)
        }

        fun notifyFailure(faceDetectionListener: ResultListener, e: Exception) {
            e.printStackTrace()
            faceDetectionListener.onResults(emptyList())
        }
    }
}
