// Stand-in for ML Kit's InputImage (not served by any registry): an image to detect in; the stand-in reads only
// frames of the stand-in camera (androidx.camera.core.CameraScene.Frame).
package com.google.mlkit.vision.common;

import android.media.Image;
import androidx.camera.core.CameraScene;

public class InputImage {
    private final CameraScene.Frame mediaImage;
    private final int rotationDegrees;

    private InputImage(CameraScene.Frame mediaImage, int rotationDegrees) {
        this.mediaImage = mediaImage;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        // Real ML Kit takes any YUV_420_888 or JPEG media image; here anything but a scene frame
        // throws.
        if (!(image instanceof CameraScene.Frame)) {
            throw new IllegalArgumentException("Only frames of the stand-in camera are supported");
        }
        if (rotationDegrees % 90 != 0 || rotationDegrees < 0 || rotationDegrees > 270) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        }
        return new InputImage((CameraScene.Frame) image, rotationDegrees);
    }

    public CameraScene.Frame getMediaImage() {
        return mediaImage;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
