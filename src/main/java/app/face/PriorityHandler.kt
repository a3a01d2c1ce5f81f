/*
 * Runs posted work on a background HandlerThread created on demand for each post.
 */
package app.face

import android.os.Handler
import android.os.HandlerThread
import android.os.Process

/**
 * A thread and handler passed in serve only the first post and are discarded afterwards. A
 * supplied thread is started only when no handler is given, so it must not already be running in
 * that case.
 */
class PriorityHandler(
    private var thread: HandlerThread? = null,
    private var handler: Handler? = null,
) {

    fun post(runnable: Runnable) {
        if (thread == null) thread = createThread()
        if (handler == null) handler = startHandler(thread!!)
        handler!!.post(runnable)
        // The thread ends once what was posted has run; a later post starts a new one.
        thread!!.quitSafely()
        thread = null
        handler = null
    }

    companion object {
        fun createThread(): HandlerThread {
            return HandlerThread("PriorityHandlerThread", Process.THREAD_PRIORITY_DEFAULT)
        }

        fun startHandler(handlerThread: HandlerThread): Handler {
            handlerThread.start()
            return Handler(handlerThread.looper)
        }
    }
}
