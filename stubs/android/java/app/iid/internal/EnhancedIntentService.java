package app.iid.internal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the firebase-iid internal EnhancedIntentService: each start intent is handled on a
 * background thread (IntentDispatchTask), and the service stops itself once all are finished.
 */
public abstract class EnhancedIntentService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Object lock = new Object();
    private int lastStartId;
    private int runningTasks = 0;

    public abstract void handleIntent(Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (lock) {
            lastStartId = startId;
            runningTasks++;
        }
        if (intent == null) {
            finishIntent(null);
            return START_NOT_STICKY;
        }
        executor.execute(new IntentDispatchTask(this, intent, intent));
        return START_REDELIVER_INTENT;
    }

    public void finishIntent(Intent intent) {
        synchronized (lock) {
            runningTasks--;
            if (runningTasks == 0) {
                stopSelfResult(lastStartId);
            }
        }
    }

    /**
     * Binding gives null here, so this service can only be started; the firebase-iid service
     * answers a bind with a binder of its own.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
