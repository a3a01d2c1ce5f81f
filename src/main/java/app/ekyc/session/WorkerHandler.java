package app.ekyc.session;

import android.os.Handler;
import android.os.HandlerThread;

public final class WorkerHandler {
   public HandlerThread thread;
   public Handler handler;

   /**
    * Both fields stay public and can be replaced after construction.
    */
   public WorkerHandler(HandlerThread handlerThread, Handler handler) {
      this.thread = handlerThread;
      this.handler = handler;
   }

   // Starts its own background thread with a handler on it.
   public WorkerHandler() {
      this(new HandlerThread("WorkerHandlerThread"), null);
      thread.start();
      handler = new Handler(thread.getLooper());
   }
}
