// Stand-in for the camera device behind CameraX (not served by any registry): a camera that films CameraScene.
// While bound and its lifecycle owner is not destroyed, it delivers a frame of the scene to the bound ImageAnalysis's
// analyzer, on the analyzer's executor, every FRAME_MILLIS; a frame is delivered only after the analyzer closed the
// previous one, and frames falling due meanwhile are dropped (STRATEGY_KEEP_ONLY_LATEST).
package androidx.camera.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;

public final class SceneCamera implements Camera {
    public static final long FRAME_MILLIS = 40;
    private static final List<SceneCamera> OPEN = new ArrayList<>();
    private volatile boolean open = true;

    /** Called on the main thread, as CameraX binds. */
    public SceneCamera(LifecycleOwner owner, UseCase... useCases) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        // Only ON_DESTROY stops frames here, whereas CameraX streams only while the owner is
        // started.
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) close();
        });
        synchronized (OPEN) {
            OPEN.add(this);
        }
        for (UseCase useCase : useCases) {
            useCase.camera = this;
            if (useCase instanceof ImageAnalysis) {
                Thread pump = new Thread(() -> deliver((ImageAnalysis) useCase), "stand-in camera");
                pump.setDaemon(true);
                pump.start();
            }
        }
    }

    public static void closeAll() {
        List<SceneCamera> cameras;
        synchronized (OPEN) {
            cameras = new ArrayList<>(OPEN);
        }
        for (SceneCamera camera : cameras) camera.close();
    }

    public void close() {
        open = false;
        synchronized (OPEN) {
            OPEN.remove(this);
        }
    }

    boolean isOpen() {
        return open;
    }

    private void deliver(ImageAnalysis analysis) {
        Semaphore free = new Semaphore(1);
        while (open && analysis.camera == this) {
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            Object[] target = analysis.target();
            if (target == null || !open || !free.tryAcquire()) continue;
            ImageAnalysis.Analyzer analyzer = (ImageAnalysis.Analyzer) target[1];
            ImageProxy frame = CameraScene.frame(free::release);
            try {
                ((Executor) target[0]).execute(() -> analyzer.analyze(frame));
            } catch (RejectedExecutionException e) {
                return;
            }
        }
    }
}
