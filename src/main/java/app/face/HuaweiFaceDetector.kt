/*
 * Runs face detection on camera frames with the Huawei ML face analyzer and reports each result to
 * a ResultListener. initAnalyzer must run first to build the analyzer from buildSetting;
 * detectFaces then converts the frame and starts an asynchronous analysis. It waits for that
 * analysis before returning. Both success and failure reach the listener through the companion's
 * helpers, and a failure arrives as an empty list.
 */
package app.face

import android.media.Image
import com.huawei.hmf.tasks.Tasks
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.face.MLFace
import com.huawei.hms.mlsdk.face.MLFaceAnalyzer
import com.huawei.hms.mlsdk.face.MLFaceAnalyzerSetting

class HuaweiFaceDetector {

    /**
     * Null until initAnalyzer runs; detectFaces dereferences it with !!, so calling it earlier
     * throws NullPointerException.
     */
    var analyzer: MLFaceAnalyzer? = null

    fun initAnalyzer(): HuaweiFaceDetector {
        val setting = buildSetting()
        analyzer = MLAnalyzerFactory.getInstance().getFaceAnalyzer(setting)
        return this
    }

    fun buildSetting(): MLFaceAnalyzerSetting {
        return MLFaceAnalyzerSetting.Factory()
            .setShapeType(2)
            .setTracingAllowed(true, 1)
            .setPerformanceType(2)
            .setFeatureType(1)
            .setShapeType(2)
            .setKeyPointType(1)
            .setPoseDisabled(false)
            .create()
    }

    /**
     * Integer division gives 270 → 3 and 90 → 1; a value that is not a multiple of 90, such as
     * 100, truncates to 1.
     */
    fun detectFaces(image: Image, rotation: Int, faceDetectionListener: ResultListener) {
        // The analyzer takes the rotation as a quarter-turn index
        val rotationIndex = rotation / 90
        val inputImage = MLFrame.fromMediaImage(image, rotationIndex)

        val task = analyzer!!.asyncAnalyseFrame(inputImage)
            .addOnSuccessListener { faces -> notifyFaces(faceDetectionListener, faces) }
            .addOnFailureListener { e -> notifyFailure(faceDetectionListener, e) }
        // Blocks the calling thread until the analysis task completes.
        Tasks.await(task)
    }

    companion object {
        fun notifyFaces(faceDetectionListener: ResultListener, faces: List<MLFace>) {
            // Huawei faces fill the second slot of DetectedFace and leave the first null.
            val detectedFaces = faces.map { DetectedFace(null, it) }
            faceDetectionListener.onResults(detectedFaces)
        }

        fun notifyFailure(faceDetectionListener: ResultListener, e: Exception) {
            e.printStackTrace()
            // The listener cannot tell a failed analysis from a frame with no faces.
            faceDetectionListener.onResults(emptyList())
        }
    }
}
