// Stand-in for ML Kit's FaceDetectorOptions (not served by any registry): tracking, landmarks and classification
// decide which of a face's values the stand-in detector reports; contours are accepted but not traced.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_ALL = 2;
    public static final int CONTOUR_MODE_ALL = 2;
    public static final int CLASSIFICATION_MODE_ALL = 2;
    final boolean tracking;
    final boolean landmarks;
    final boolean classification;

    private FaceDetectorOptions(boolean tracking, boolean landmarks, boolean classification) {
        this.tracking = tracking;
        this.landmarks = landmarks;
        this.classification = classification;
    }

    public static class Builder {
        private boolean tracking;
        private int landmarkMode = 1;
        private int classificationMode = 1;

        public Builder enableTracking() {
            tracking = true;
            return this;
        }

        public Builder setLandmarkMode(int landmarkMode) {
            this.landmarkMode = landmarkMode;
            return this;
        }

        public Builder setContourMode(int contourMode) {
            return this;
        }

        public Builder setClassificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(tracking, landmarkMode == LANDMARK_MODE_ALL,
                    classificationMode == CLASSIFICATION_MODE_ALL);
        }
    }
}
