// Stand-in for CameraX's ImageCapture (not served by any registry): takePicture delivers a frame of what CameraScene
// shows, on the given executor, or an error when the use case is not bound to an open camera.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int ERROR_INVALID_CAMERA = 4;

    private ImageCapture() {
    }

    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        boolean bound = isBound();
        executor.execute(() -> {
            if (bound) {
                // Unlike CameraX's JPEG captures, this frame carries no encoded bytes.
                callback.onCaptureSuccess(CameraScene.frame(null));
            } else {
                callback.onError(new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null));
            }
        });
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static final class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
