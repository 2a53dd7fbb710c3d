package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/**
 * Stand-in for com.google.android.gms.tasks.Task (play-services-tasks): the result of an
 * asynchronous operation, completed through a TaskCompletionSource.
 */
public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** Throws IllegalStateException while not complete, RuntimeException when it failed. */
    public abstract TResult getResult();

    public abstract Exception getException();

    /** The listener runs on the main thread once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** The listener runs on the given executor once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);
}
