// Stand-in for Play services' Tasks (not served by any registry): call() runs the work on the executor and completes
// the task with its result or exception; listeners are posted to the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Unlike Play services' Tasks, which also offers await, forResult and other helpers, this stub
 * offers only call, and its tasks support only success and failure listeners run on the main
 * thread.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
        Outcome<TResult> task = new Outcome<>();
        executor.execute(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }

    private static final class Outcome<T> extends Task<T> {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<Runnable> waiting = new ArrayList<>();
        private boolean done;
        private T result;
        private Exception error;

        synchronized void complete(T result, Exception error) {
            this.result = result;
            this.error = error;
            done = true;
            for (Runnable listener : waiting) main.post(listener);
            waiting.clear();
        }

        @Override
        public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
            return add(() -> {
                if (error == null) listener.onSuccess(result);
            });
        }

        @Override
        public Task<T> addOnFailureListener(OnFailureListener listener) {
            return add(() -> {
                if (error != null) listener.onFailure(error);
            });
        }

        private synchronized Task<T> add(Runnable listener) {
            if (done) main.post(listener);
            else waiting.add(listener);
            return this;
        }
    }
}
