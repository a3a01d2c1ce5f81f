// Stand-in for HMS ML Kit's MLFrame (not served by any registry): a frame to analyse; the stand-in reads only frames
// of the stand-in camera (androidx.camera.core.CameraScene.Frame). getMediaImage() is the stand-in's own accessor.
package com.huawei.hms.mlsdk.common;

import android.media.Image;
import androidx.camera.core.CameraScene;

public class MLFrame {
    private final CameraScene.Frame mediaImage;

    private MLFrame(CameraScene.Frame mediaImage) {
        this.mediaImage = mediaImage;
    }

    /** quadrant: the rotation in quarter turns (0..3). */
    public static MLFrame fromMediaImage(Image image, int quadrant) {
        if (!(image instanceof CameraScene.Frame)) {
            throw new IllegalArgumentException("Only frames of the stand-in camera are supported");
        }
        if (quadrant < 0 || quadrant > 3) throw new IllegalArgumentException("Invalid quadrant: " + quadrant);
        return new MLFrame((CameraScene.Frame) image);
    }

    public CameraScene.Frame getMediaImage() {
        return mediaImage;
    }
}
