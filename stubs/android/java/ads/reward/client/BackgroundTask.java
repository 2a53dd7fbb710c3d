package ads.reward.client;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Stand-in for the ads SDK's background task: runTask() runs on the given executor (the shared
 * thread pool when none is given) once start() is called.
 */
public abstract class BackgroundTask implements Runnable {
    private final Executor executor;

    public BackgroundTask(Executor executor) {
        this.executor = executor;
    }

    public abstract void runTask();

    public final void start() {
        (executor != null ? executor : AsyncTask.THREAD_POOL_EXECUTOR).execute(this);
    }

    @Override
    public final void run() {
        runTask();
    }
}
