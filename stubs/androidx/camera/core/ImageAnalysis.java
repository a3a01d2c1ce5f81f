// Stand-in for CameraX's ImageAnalysis (not served by any registry): the use case whose analyzer gets the stand-in
// camera's frames (see SceneCamera). Frames have the size of the scene picture; only KEEP_ONLY_LATEST is offered.
package androidx.camera.core;

import android.util.Size;
import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    synchronized Object[] target() {
        return analyzer == null ? null : new Object[] {executor, analyzer};
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            // Unlike CameraX, which also accepts STRATEGY_BLOCK_PRODUCER, any other strategy
            // throws.
            if (strategy != STRATEGY_KEEP_ONLY_LATEST) {
                throw new IllegalArgumentException("The stand-in camera only keeps the latest frame");
            }
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
