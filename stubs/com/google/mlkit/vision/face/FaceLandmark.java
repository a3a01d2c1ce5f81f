// Stand-in for ML Kit's FaceLandmark (not served by any registry): a landmark's position in the upright image.
package com.google.mlkit.vision.face;

import android.graphics.PointF;

public class FaceLandmark {
    public static final int NOSE_BASE = 6;
    private final PointF position;

    FaceLandmark(PointF position) {
        this.position = position;
    }

    public PointF getPosition() {
        return position;
    }
}
