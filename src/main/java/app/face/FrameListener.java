package app.face;

import android.graphics.Bitmap;

/**
 * Callbacks for a liveness run: progress, frames, the current action and errors.
 */
public interface FrameListener {
    void onProgress(long progress);

    void onFrame(Bitmap bitmap);

    void onAction(FaceFilter action);

    void onError(DetectionError error);
}
