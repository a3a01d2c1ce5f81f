// Stand-in for CameraX's ImageCaptureException (not served by any registry): why a capture failed.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    /**
     * The error code is dropped, so it cannot be read back as in CameraX.
     */
    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
    }
}
