// Stand-in for ML Kit's Face (not served by any registry): a detected face, read from a CameraScene.Face; values the
// options leave off (tracking id, landmarks, probabilities) are null. The public constructor gives a face with all of
// them, for tests.
package com.google.mlkit.vision.face;

import android.graphics.PointF;
import androidx.camera.core.CameraScene;

public class Face {
    private final Integer trackingId;
    private final FaceLandmark noseBase;
    private final Float smilingProbability;
    private final Float leftEyeOpenProbability;
    private final Float rightEyeOpenProbability;
    private final float headEulerAngleY;

    public Face(CameraScene.Face seen) {
        this(seen, true, true, true);
    }

    Face(CameraScene.Face seen, boolean tracking, boolean landmarks, boolean classification) {
        trackingId = tracking ? seen.trackingId : null;
        noseBase = landmarks ? new FaceLandmark(new PointF(seen.noseX, seen.noseY)) : null;
        smilingProbability = classification ? seen.smilingProbability : null;
        leftEyeOpenProbability = classification ? seen.leftEyeOpenProbability : null;
        rightEyeOpenProbability = classification ? seen.rightEyeOpenProbability : null;
        headEulerAngleY = seen.headEulerAngleY;
    }

    public Integer getTrackingId() {
        return trackingId;
    }

    /** The stand-in locates only the nose base. */
    public FaceLandmark getLandmark(int landmarkType) {
        // Unlike ML Kit, which also locates eyes, ears, cheeks and mouth, every other landmark
        // type gives null.
        return landmarkType == FaceLandmark.NOSE_BASE ? noseBase : null;
    }

    public Float getSmilingProbability() {
        return smilingProbability;
    }

    public Float getLeftEyeOpenProbability() {
        return leftEyeOpenProbability;
    }

    public Float getRightEyeOpenProbability() {
        return rightEyeOpenProbability;
    }

    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }
}
