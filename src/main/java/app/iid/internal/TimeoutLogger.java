/*
 * Watchdog run by IntentTimeout after 9.5 seconds: logs a warning naming the intent's action, then
 * finishes the timeout, releasing its PendingResult unless the normal path already did.
 */
package app.iid.internal;

import android.content.Intent;
import android.util.Log;

public final class TimeoutLogger implements Runnable {
    public IntentTimeout timeout;
    public Intent intent;

    public TimeoutLogger(IntentTimeout timeout, Intent intent) {
        this.timeout = timeout;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // String.valueOf turns a null action into "null" so the message still builds.
        String valueOf = String.valueOf(intent.getAction());
        Log.w("EnhancedIntentService", new StringBuilder(String.valueOf(valueOf).length() + 61).append("Service took too long to process intent: ").append(valueOf).append(" App may get closed.").toString());
        timeout.finish();
    }
}
