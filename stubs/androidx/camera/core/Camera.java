// Stand-in for CameraX's Camera (not served by any registry): the handle bindToLifecycle returns; nothing of it is called.
package androidx.camera.core;

/**
 * Unlike CameraX's Camera, this offers no getCameraControl or getCameraInfo.
 */
public interface Camera {
}
