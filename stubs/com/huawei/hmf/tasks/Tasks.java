// Stand-in for HMS's hmf Tasks (not served by any registry): callInBackground() runs work on a background thread and
// completes the task with its result or exception (listeners are posted to the main looper); await() blocks a
// non-main thread until the task is complete and returns its result or throws ExecutionException.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike HMS's hmf Tasks, which also offers a timed await among other helpers, this stub offers
 * only callInBackground and an untimed await.
 */
public final class Tasks {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(work -> {
        Thread thread = new Thread(work, "stand-in hmf");
        thread.setDaemon(true);
        return thread;
    });

    private Tasks() {
    }

    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        Outcome<TResult> task = new Outcome<>();
        BACKGROUND.execute(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");
        }
        // This await takes only tasks made by callInBackground, and any other Task fails here with
        // ClassCastException, while the HMS await accepts any task.
        Outcome<TResult> outcome = (Outcome<TResult>) task;
        synchronized (outcome) {
            while (!outcome.done) outcome.wait();
            if (outcome.error != null) throw new ExecutionException(outcome.error);
            return outcome.result;
        }
    }

    private static final class Outcome<T> extends Task<T> {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<Runnable> waiting = new ArrayList<>();
        boolean done;
        T result;
        Exception error;

        synchronized void complete(T result, Exception error) {
            this.result = result;
            this.error = error;
            done = true;
            for (Runnable listener : waiting) main.post(listener);
            waiting.clear();
            notifyAll();
        }

        @Override
        public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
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
