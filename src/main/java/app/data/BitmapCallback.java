/*
 * Receives bitmaps loaded one at a time, each tagged with a position, plus a separate completion
 * signal.
 */
package app.data;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onComplete();
    void onBitmapLoaded(Bitmap bitmap, int position);
}
