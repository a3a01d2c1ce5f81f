// Stand-in for HMS ML Kit's MLFaceAnalyzer (not served by any registry): asyncAnalyseFrame() detects, on a background
// thread, the faces the stand-in camera frame shows.
package com.huawei.hms.mlsdk.face;

import androidx.camera.core.CameraScene;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLFrame;
import java.util.ArrayList;
import java.util.List;

public class MLFaceAnalyzer {
    private final MLFaceAnalyzerSetting setting;

    public MLFaceAnalyzer(MLFaceAnalyzerSetting setting) {
        this.setting = setting;
    }

    public Task<List<MLFace>> asyncAnalyseFrame(MLFrame frame) {
        return Tasks.callInBackground(() -> {
            List<MLFace> faces = new ArrayList<>();
            for (CameraScene.Face seen : frame.getMediaImage().getFaces()) {
                faces.add(new MLFace(seen, setting.tracing));
            }
            return faces;
        });
    }
}
