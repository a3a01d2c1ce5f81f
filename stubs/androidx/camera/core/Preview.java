// Stand-in for CameraX's Preview (not served by any registry): the preview use case; the stand-in camera draws
// nothing on the surface provider it is given.
package androidx.camera.core;

public final class Preview extends UseCase {
    private Preview() {
    }

    /**
     * The provider is ignored, so nothing is drawn, unlike CameraX.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
