/*
 * Wraps a face result from either ML Kit or the Huawei ML SDK behind one set of readings. Each
 * getter uses the ML Kit face when it is set and otherwise the Huawei face, so a getter throws if
 * both are null.
 */
package app.face

import android.graphics.PointF
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceLandmark
import com.huawei.hms.mlsdk.face.MLFace

internal data class DetectedFace(
    var face: Face? = null,
    var mlFace: MLFace? = null
) {
    val trackingId: Int?
        get() = if (face != null) face!!.trackingId else mlFace!!.tracingIdentity

    val nosePosition: PointF
        get() = if (face != null) {
            face!!.getLandmark(FaceLandmark.NOSE_BASE)!!.position
        } else {
            // The third entry of the Huawei face's point list stands in for the nose base that ML
            // Kit reports as a landmark.
            PointF(mlFace!!.allPoints[2].x, mlFace!!.allPoints[2].y)
        }

    val smilingProbability: Float?
        get() = if (face != null) face!!.smilingProbability else mlFace!!.possibilityOfSmiling()

    val rightEyeOpenProbability: Float?
        get() = if (face != null) face!!.rightEyeOpenProbability else mlFace!!.opennessOfRightEye()

    val leftEyeOpenProbability: Float?
        get() = if (face != null) face!!.leftEyeOpenProbability else mlFace!!.opennessOfLeftEye()

    val headEulerAngleY: Float
        get() = face?.headEulerAngleY ?: mlFace!!.rotationAngleY
}
