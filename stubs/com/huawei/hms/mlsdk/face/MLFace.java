// Stand-in for HMS ML Kit's MLFace (not served by any registry): a detected face, read from a CameraScene.Face.
// allPoints: index 2 is the nose base; the stand-in locates no other key point (indices 0 and 1 are null). Where
// the scene gives null, so does this face; without tracing the tracing id is null.
package com.huawei.hms.mlsdk.face;

import androidx.camera.core.CameraScene;
import com.huawei.hms.mlsdk.common.MLPosition;
import java.util.Arrays;
import java.util.List;

public class MLFace {
    private final CameraScene.Face seen;
    private final boolean traced;

    MLFace(CameraScene.Face seen, boolean traced) {
        this.seen = seen;
        this.traced = traced;
    }

    public Integer getTracingIdentity() {
        return traced ? seen.trackingId : null;
    }

    public List<MLPosition> getAllPoints() {
        return Arrays.asList(null, null, new MLPosition(seen.noseX, seen.noseY));
    }

    public Float possibilityOfSmiling() {
        return seen.smilingProbability;
    }

    public Float opennessOfLeftEye() {
        return seen.leftEyeOpenProbability;
    }

    public Float opennessOfRightEye() {
        return seen.rightEyeOpenProbability;
    }

    public float getRotationAngleY() {
        return seen.headEulerAngleY;
    }
}
