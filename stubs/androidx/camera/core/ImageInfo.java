// Stand-in for CameraX's ImageInfo (not served by any registry): the rotation of a frame.
package androidx.camera.core;

/**
 * CameraX's ImageInfo also gives a timestamp; this one gives only the rotation.
 */
public interface ImageInfo {
    int getRotationDegrees();
}
