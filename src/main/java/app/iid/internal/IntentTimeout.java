/*
 * Ties a broadcast's PendingResult to a 9.5-second watchdog on the given executor, so the result
 * is finished either by the caller through finish() or by TimeoutLogger when time runs out.
 */
package app.iid.internal;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class IntentTimeout {
    public final Intent intent;
    public final BroadcastReceiver.PendingResult pendingResult;
    public final ScheduledFuture<?> timeoutFuture;
    public boolean finished = false;

    public IntentTimeout(Intent intent, BroadcastReceiver.PendingResult pendingResult, ScheduledExecutorService executor) {
        this.intent = intent;
        this.pendingResult = pendingResult;
        this.timeoutFuture = executor.schedule(new TimeoutLogger(this, intent), (long) 9500, TimeUnit.MILLISECONDS);
    }

    /**
     * Idempotent under the object lock: only the first call finishes the result and cancels the
     * timer, and cancel(false) doesn't interrupt a TimeoutLogger that is already running.
     */
    public synchronized final void finish() {
        if (!finished) {
            pendingResult.finish();
            timeoutFuture.cancel(false);
            finished = true;
        }
    }
}
