// Stand-in for ML Kit's FaceDetector (not served by any registry): process() detects, on a background thread, the
// faces the stand-in camera frame shows (as the options allow); its listeners run on the main thread.
package com.google.mlkit.vision.face;

import androidx.camera.core.CameraScene;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceDetector {
    private static final ExecutorService ENGINE = Executors.newSingleThreadExecutor(work -> {
        Thread thread = new Thread(work, "stand-in ML Kit");
        thread.setDaemon(true);
        return thread;
    });
    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        return Tasks.call(ENGINE, () -> {
            List<Face> faces = new ArrayList<>();
            // The input image's rotation is not applied to the faces, unlike ML Kit's upright
            // coordinates.
            for (CameraScene.Face seen : image.getMediaImage().getFaces()) {
                faces.add(new Face(seen, options.tracking, options.landmarks, options.classification));
            }
            return faces;
        });
    }
}
