// Stand-in for HMS ML Kit's MLFaceAnalyzerSetting (not served by any registry): whether faces are traced decides
// whether the stand-in analyzer reports tracing ids; the other settings are accepted and change nothing.
package com.huawei.hms.mlsdk.face;

public class MLFaceAnalyzerSetting {
    final boolean tracing;

    private MLFaceAnalyzerSetting(boolean tracing) {
        this.tracing = tracing;
    }

    public static class Factory {
        private boolean tracing;

        public Factory setShapeType(int shapeType) {
            return this;
        }

        public Factory setTracingAllowed(boolean allowed, int tracingMode) {
            tracing = allowed;
            return this;
        }

        public Factory setPerformanceType(int performanceType) {
            return this;
        }

        public Factory setFeatureType(int featureType) {
            return this;
        }

        public Factory setKeyPointType(int keyPointType) {
            return this;
        }

        public Factory setPoseDisabled(boolean poseDisabled) {
            return this;
        }

        public MLFaceAnalyzerSetting create() {
            return new MLFaceAnalyzerSetting(tracing);
        }
    }
}
