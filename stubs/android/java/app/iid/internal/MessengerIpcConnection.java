package app.iid.internal;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the firebase-iid internal connection of MessengerIpcClient to the Play services
 * registration service (com.google.android.c2dm.intent.REGISTER in com.google.android.gms).
 * States: 0 idle, 1 binding, 2 bound, 3 unbinding, 4 closed. Requests wait in the queue until
 * bound, then QueueDrainTask sends them and they wait in pendingRequests for their answer.
 */
public final class MessengerIpcConnection implements ServiceConnection {
    public int state = 0;
    public final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return onResponse(msg);
        }
    }));
    public MessengerPair pair;
    public final Queue<IpcRequest<?>> queue = new ArrayDeque<>();
    public final SparseArray<IpcRequest<?>> pendingRequests = new SparseArray<>();
    public final MessengerIpcClient client;

    public MessengerIpcConnection(MessengerIpcClient client, Object unused) {
        this.client = client;
    }

    /** Queues the request and binds when idle; false once this connection is closed. */
    public synchronized boolean addRequest(IpcRequest<?> request) {
        switch (state) {
            case 0:
                queue.add(request);
                state = 1;
                Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
                intent.setPackage("com.google.android.gms");
                boolean bound;
                try {
                    bound = client.context.bindService(intent, this, android.content.Context.BIND_AUTO_CREATE);
                } catch (SecurityException e) {
                    bound = false;
                }
                if (!bound) {
                    closeWithReason(0, "Unable to bind to service");
                } else {
                    client.executor.schedule(new BindingTimeoutTask(this), 30, TimeUnit.SECONDS);
                }
                return true;
            case 1:
                queue.add(request);
                return true;
            case 2:
                queue.add(request);
                client.executor.execute(new QueueDrainTask(this));
                return true;
            default:
                return false;
        }
    }

    private boolean onResponse(Message msg) {
        int requestId = msg.arg1;
        synchronized (this) {
            IpcRequest<?> request = pendingRequests.get(requestId);
            if (request == null) {
                Log.w("MessengerIpcClient", "Received response for unknown request: " + requestId);
                return true;
            }
            pendingRequests.remove(requestId);
            unbind();
            Bundle data = msg.getData();
            if (data.getBoolean("unsupported", false)) {
                request.fail(new IpcException(4, "Not supported by GmsCore"));
            } else {
                request.handleResponse(data);
            }
        }
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder service) {
        client.executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (MessengerIpcConnection.this) {
                    if (state != 1) {
                        return;
                    }
                    if (service == null) {
                        closeWithReason(0, "Null service connection");
                        return;
                    }
                    try {
                        pair = new MessengerPair(service);
                    } catch (RemoteException e) {
                        closeWithReason(0, e.getMessage());
                        return;
                    }
                    state = 2;
                    client.executor.execute(new QueueDrainTask(MessengerIpcConnection.this));
                }
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.executor.execute(new Runnable() {
            @Override
            public void run() {
                closeWithReason(2, "Service disconnected");
            }
        });
    }

    /** Fails every queued and pending request with the reason and closes the connection. */
    public synchronized void closeWithReason(int errorCode, String message) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            Log.d("MessengerIpcClient", "Disconnected: " + message);
        }
        switch (state) {
            case 0:
                throw new IllegalStateException();
            case 1:
            case 2:
                state = 4;
                try {
                    client.context.unbindService(this);
                } catch (IllegalArgumentException e) {
                    // was not bound
                }
                IpcException failure = new IpcException(errorCode, message);
                for (IpcRequest<?> request : queue) {
                    request.fail(failure);
                }
                queue.clear();
                for (int i = 0; i < pendingRequests.size(); i++) {
                    pendingRequests.valueAt(i).fail(failure);
                }
                pendingRequests.clear();
                return;
            case 3:
                state = 4;
                return;
            default:
        }
    }

    /** Unbinds once nothing is queued or pending. */
    public synchronized void unbind() {
        if (state == 2 && queue.isEmpty() && pendingRequests.size() == 0) {
            state = 3;
            client.context.unbindService(this);
        }
    }
}
