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

   // Ignores its arguments and leaves thread and handler unset.
   public WorkerHandler(HandlerThread handlerThread, Handler handler, int flags) {
      // Passes nulls through, so callers of this form must set thread and handler before use.
      this(null, null);
   }
}
