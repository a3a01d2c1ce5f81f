// Stand-in for CameraX's ImageProxy (not served by any registry): a frame of the stand-in camera; getImage() is a
// CameraScene.Frame carrying the picture and the faces in view.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.media.Image;

/**
 * This has fewer members than CameraX's ImageProxy, which also has getFormat and getPlanes.
 */
public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    Image getImage();

    Bitmap toBitmap();
}
