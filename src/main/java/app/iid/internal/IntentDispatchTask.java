/*
 * Runnable that passes one intent to the service's handleIntent and then the second to
 * finishIntent on the same thread; if handleIntent throws, finishIntent is not reached.
 */
package app.iid.internal;

import android.content.Intent;

public final class IntentDispatchTask implements Runnable {

    public EnhancedIntentService service;
    public Intent intent;
    public Intent otherIntent;

    public IntentDispatchTask(EnhancedIntentService service, Intent intent, Intent otherIntent) {
        this.service = service;
        this.intent = intent;
        this.otherIntent = otherIntent;
    }

    @Override
    public final void run() {
        service.handleIntent(intent);
        service.finishIntent(otherIntent);
    }
}
