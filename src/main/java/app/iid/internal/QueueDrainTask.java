/*
 * Sends queued IPC requests for one connection until its queue empties or it leaves state 2. Each
 * pass takes a request under the connection's lock, records it in pendingRequests by id and
 * schedules a 30-second RequestTimeoutTask, then builds and sends the Message outside the lock. An
 * empty queue unbinds the connection; a RemoteException closes it with reason 2.
 */
package app.iid.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.iid.MessengerCompat;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class QueueDrainTask implements Runnable {

    public final MessengerIpcConnection connection;

    public QueueDrainTask(MessengerIpcConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        IpcRequest ipcRequest;
        MessengerIpcConnection messengerIpcConnection = connection;
        while (true) {
            synchronized (messengerIpcConnection) {
                // Any state other than 2 stops draining and leaves remaining requests in the
                // queue.
                if (messengerIpcConnection.state != 2) {
                    return;
                } else if (messengerIpcConnection.queue.isEmpty()) {
                    messengerIpcConnection.unbind();
                    return;
                } else {
                    IpcRequest ipcRequest2 = messengerIpcConnection.queue.poll();
                    // Registering before sending lets the timeout task find the request by id even
                    // if the send is slow.
                    messengerIpcConnection.pendingRequests.put(ipcRequest2.requestId, ipcRequest2);
                    messengerIpcConnection.client.executor.schedule(new RequestTimeoutTask(messengerIpcConnection, ipcRequest2), 30, TimeUnit.SECONDS);
                    ipcRequest = ipcRequest2;
                }
            }
            if (Log.isLoggable("MessengerIpcClient", 3)) {
                String valueOf = String.valueOf(ipcRequest);
                Log.d("MessengerIpcClient", new StringBuilder(String.valueOf(valueOf).length() + 8).append("Sending ").append(valueOf).toString());
            }
            // The message is built and sent after the lock is released, so other threads
            // synchronizing on the connection aren't blocked by the IPC call.
            Context context = messengerIpcConnection.client.context;
            Messenger messenger = messengerIpcConnection.messenger;
            Message obtain = Message.obtain();
            obtain.what = ipcRequest.messageType;
            // arg1 carries the request id, and replyTo is the connection's own messenger.
            obtain.arg1 = ipcRequest.requestId;
            obtain.replyTo = messenger;
            Bundle bundle = new Bundle();
            // Payload bundle: the one-way flag, this app's package name, and the request data
            // nested under "data".
            bundle.putBoolean("oneWay", ipcRequest.isOneWay());
            bundle.putString("pkg", context.getPackageName());
            bundle.putBundle("data", ipcRequest.data);
            obtain.setData(bundle);
            try {
                MessengerPair pair = messengerIpcConnection.pair;
                Messenger primaryMessenger = pair.messenger;
                // The primary messenger is preferred; the compat messenger is used only when it is
                // null.
                if (primaryMessenger != null) {
                    primaryMessenger.send(obtain);
                    // continue goes straight to the next queued request.
                    continue;
                }
                MessengerCompat compatMessenger = pair.compatMessenger;
                if (compatMessenger == null) {
                    // This exception is not caught here, so it ends the run.
                    throw new IllegalStateException("Both messengers are null");
                }
                Messenger compatTarget = compatMessenger.b;
                Objects.requireNonNull(compatTarget);
                compatTarget.send(obtain);
            } catch (RemoteException e) {
                // After closing, the loop continues, and the next pass returns unless the state is
                // still 2.
                messengerIpcConnection.closeWithReason(2, e.getMessage());
            }
        }
    }
}
