// Stand-in for CameraX's UseCase (not served by any registry): the base of Preview, ImageAnalysis and ImageCapture;
// holds the stand-in camera it is bound to.
package androidx.camera.core;

public abstract class UseCase {
    /**
     * Rebinding just replaces the camera; CameraX throws for a use case bound to another
     * lifecycle.
     */
    volatile SceneCamera camera;

    UseCase() {
    }

    boolean isBound() {
        SceneCamera bound = camera;
        return bound != null && bound.isOpen();
    }
}
