// Stand-in for CameraX's PreviewView (not served by any registry): a plain view for layouts that hands out the
// surface provider of the (drawing-free) stand-in preview.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    /**
     * This is a fixed provider that shows nothing, unlike CameraX's view, which renders the
     * preview.
     */
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
