/*
 * Process-wide client that queues IPC requests on one MessengerIpcConnection and hands back each
 * request's Task. Requests go to the current connection; when it refuses one, a new connection
 * replaces it and takes the request. The single-thread scheduled executor is shared with the
 * connection's drain and timeout tasks, and nextRequestId supplies request ids to callers holding
 * the client's lock.
 */
package app.iid.internal;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import com.google.android.gms.tasks.Task;

public final class MessengerIpcClient {
    public final Context context;
    public final ScheduledExecutorService executor;
    public static MessengerIpcClient instance;
    public MessengerIpcConnection connection = new MessengerIpcConnection(this, null);
    /**
     * Starts at 1; callers read and increment it while synchronized on this client.
     */
    public int nextRequestId = 1;

    public MessengerIpcClient(Context context, ScheduledExecutorService executor) {
        this.executor = executor;
        this.context = context.getApplicationContext();
    }

    public static synchronized MessengerIpcClient getInstance(Context context) {
        MessengerIpcClient client;
        synchronized (MessengerIpcClient.class) {
            if (instance == null) {
                // Created once with the application context and a single-thread scheduler, so
                // every later caller shares them whatever context it passes.
                instance = new MessengerIpcClient(context, Executors.newSingleThreadScheduledExecutor());
            }
            client = instance;
        }
        return client;
    }

    public final synchronized <T> Task<T> enqueue(IpcRequest<T> ipcRequest) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            String valueOf = String.valueOf(ipcRequest);
            Log.d("MessengerIpcClient", new StringBuilder(String.valueOf(valueOf).length() + 9).append("Queueing ").append(valueOf).toString());
        }
        // A false return means the current connection won't take the request; the replacement's
        // own return value isn't checked.
        if (!this.connection.addRequest(ipcRequest)) {
            this.connection = new MessengerIpcConnection(this, null);
            this.connection.addRequest(ipcRequest);
        }
        // The Task completes through the request's completion source, for example when
        // RequestTimeoutTask calls fail.
        return ipcRequest.completionSource.getTask();
    }
}
