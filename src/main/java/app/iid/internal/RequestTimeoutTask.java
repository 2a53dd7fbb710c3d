/*
 * Runs 30 seconds after a request is dequeued and, if it is still pending on its connection,
 * removes it, fails it with IpcException code 3, and unbinds the connection.
 */
package app.iid.internal;

import android.util.Log;

public final class RequestTimeoutTask implements Runnable {

    public final MessengerIpcConnection connection;
    public final IpcRequest request;

    public RequestTimeoutTask(MessengerIpcConnection connection, IpcRequest request) {
        this.connection = connection;
        this.request = request;
    }

    @Override
    public final void run() {
        MessengerIpcConnection messengerIpcConnection = connection;
        int i = request.requestId;
        synchronized (messengerIpcConnection) {
            IpcRequest ipcRequest = messengerIpcConnection.pendingRequests.get(i);
            // A missing entry means the request was already removed, so a late timeout does
            // nothing.
            if (ipcRequest != null) {
                StringBuilder stringBuilder = new StringBuilder(31);
                stringBuilder.append("Timing out request: ").append(i);
                Log.w("MessengerIpcClient", stringBuilder.toString());
                messengerIpcConnection.pendingRequests.remove(i);
                ipcRequest.fail(new IpcException(3, "Timed out waiting for response"));
                messengerIpcConnection.unbind();
            }
        }
    }
}
