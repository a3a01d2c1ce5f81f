// Stand-in (test side, not part of CameraX, which no registry serves): what stands in front of the stand-in camera.
// A test or a run sets the picture and the faces in view with show(...); every frame the camera delivers afterwards
// (analysis frames and captures) carries that picture and those faces, and the stand-in face detectors (ML Kit, HMS)
// report exactly the faces the frame carries. reset() blanks the scene and closes every bound camera.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CameraScene {
    private static Bitmap picture;
    private static List<Face> faces = Collections.emptyList();

    private CameraScene() {
    }

    /** From now on the camera shows this picture with these faces in view (none: nobody in front of it). */
    public static synchronized void show(Bitmap picture, Face... faces) {
        CameraScene.picture = picture;
        CameraScene.faces = Collections.unmodifiableList(Arrays.asList(faces.clone()));
    }

    /** A blank picture with no faces, and every camera bound so far stops delivering. */
    public static void reset() {
        synchronized (CameraScene.class) {
            picture = null;
            faces = Collections.emptyList();
        }
        SceneCamera.closeAll();
    }

    /** A frame of what the scene shows now; onClose (may be null) runs once when the frame is closed. */
    static ImageProxy frame(Runnable onClose) {
        Frame image;
        synchronized (CameraScene.class) {
            if (picture == null) picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            image = new Frame(picture, faces);
        }
        return new ImageProxy() {
            private boolean closed;

            @Override
            public synchronized void close() {
                if (closed) return;
                closed = true;
                image.close();
                if (onClose != null) onClose.run();
            }

            @Override
            public int getWidth() {
                return image.getWidth();
            }

            @Override
            public int getHeight() {
                return image.getHeight();
            }

            @Override
            public ImageInfo getImageInfo() {
                return () -> 0; // the stand-in sensor is mounted upright
            }

            @Override
            public Image getImage() {
                return image;
            }

            @Override
            public Bitmap toBitmap() {
                return image.getPicture().copy(Bitmap.Config.ARGB_8888, false);
            }
        };
    }

    /** One face in view. Coordinates are pixels of the upright picture; null where a detector gives null. */
    public static final class Face {
        public final Integer trackingId;
        public final float noseX;
        public final float noseY;
        public final float headEulerAngleY;
        public final Float leftEyeOpenProbability;
        public final Float rightEyeOpenProbability;
        public final Float smilingProbability;

        public Face(Integer trackingId, float noseX, float noseY, float headEulerAngleY,
                    Float leftEyeOpenProbability, Float rightEyeOpenProbability, Float smilingProbability) {
            this.trackingId = trackingId;
            this.noseX = noseX;
            this.noseY = noseY;
            this.headEulerAngleY = headEulerAngleY;
            this.leftEyeOpenProbability = leftEyeOpenProbability;
            this.rightEyeOpenProbability = rightEyeOpenProbability;
            this.smilingProbability = smilingProbability;
        }
    }

    /** The media image of a stand-in camera frame: the picture and the faces in view when it was taken. */
    public static final class Frame extends Image {
        private final Bitmap picture;
        private final List<Face> faces;
        private final long timestamp = System.nanoTime();

        public Frame(Bitmap picture, List<Face> faces) {
            this.picture = picture;
            this.faces = faces;
        }

        public Bitmap getPicture() {
            return picture;
        }

        public List<Face> getFaces() {
            return faces;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return picture.getWidth();
        }

        @Override
        public int getHeight() {
            return picture.getHeight();
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            // A real YUV_420_888 image has three planes; code reading pixel data from this frame
            // gets none.
            return new Plane[0];
        }

        /**
         * Closing frees nothing here, and getters keep working after it, unlike a real Image,
         * which then throws IllegalStateException.
         */
        @Override
        public void close() {
        }
    }
}
