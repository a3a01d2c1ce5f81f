// Stand-in for CameraX's CameraSelector (not served by any registry): names the lens; the stand-in camera films the
// same scene through either lens.
package androidx.camera.core;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;

    private CameraSelector() {
    }

    public static final class Builder {
        /**
         * The lens is ignored here, whereas CameraX picks the camera by it.
         */
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
