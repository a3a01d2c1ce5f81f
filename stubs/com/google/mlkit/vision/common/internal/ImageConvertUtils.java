// Stand-in for ML Kit's ImageConvertUtils (not served by any registry): the upright bitmap of an input image, i.e.
// its picture turned by its rotation.
package com.google.mlkit.vision.common.internal;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import com.google.mlkit.vision.common.InputImage;

public class ImageConvertUtils {
    private static final ImageConvertUtils INSTANCE = new ImageConvertUtils();

    private ImageConvertUtils() {
    }

    public static ImageConvertUtils getInstance() {
        return INSTANCE;
    }

    public Bitmap getUpRightBitmap(InputImage image) {
        Bitmap picture = image.getMediaImage().getPicture();
        Matrix rotation = new Matrix();
        rotation.postRotate(image.getRotationDegrees());
        return Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), rotation, true);
    }
}
