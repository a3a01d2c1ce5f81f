/*
 * Pairs a HandlerThread with a Handler bound to its looper, so that work posted to the handler
 * runs on that thread. Both fields are public and can be replaced.
 */
package app.data;

import android.os.Handler;
import android.os.HandlerThread;

public final class ThreadHandlerPair {
    public HandlerThread thread;
    public Handler handler;
    public ThreadHandlerPair(HandlerThread thread, Handler handler) {
        this.thread = thread;
        this.handler = handler;
    }

    // Starts its own background thread with a handler on it.
    public ThreadHandlerPair() {
        this(new HandlerThread("ThreadHandlerPair"), null);
        // The thread must start first, because getLooper returns null for a thread that is not yet
        // started.
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
