package app.data;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Pairs a background HandlerThread with the Handler posting to it; fields are public and mutable.
 */
public final class ThreadHandlerPair {
    public HandlerThread thread;
    public Handler handler;
    public ThreadHandlerPair(HandlerThread thread, Handler handler) {
        this.thread = thread;
        this.handler = handler;
    }

    // Ignores its arguments and leaves both fields null.
    public ThreadHandlerPair(HandlerThread thread, Handler handler, int flags) {
        this(null, null);
    }
}
