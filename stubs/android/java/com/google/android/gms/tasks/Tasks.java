/*
 * Only await(Task) without a timeout is here; the library also has a timed await and other static
 * helpers such as forResult.
 */
package com.google.android.gms.tasks;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Stand-in for com.google.android.gms.tasks.Tasks (play-services-tasks): await(Task) blocks the
 * calling (non-main) thread until the task completes.
 */
public final class Tasks {

    private Tasks() {}

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
        if (task == null) {
            throw new NullPointerException("Task must not be null");
        }
        if (!task.isComplete()) {
            final CountDownLatch latch = new CountDownLatch(1);
            task.addOnCompleteListener(new Executor() {
                @Override
                public void execute(Runnable command) {
                    command.run();
                }
            }, new OnCompleteListener<TResult>() {
                @Override
                public void onComplete(Task<TResult> t) {
                    latch.countDown();
                }
            });
            latch.await();
        }
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }
}
