package app.iid.internal;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for the firebase-iid internal request sent over MessengerIpcClient: its id, message
 * type and data, and the task source completed with the answer or the failure.
 */
public abstract class IpcRequest<T> {
    public final int requestId;
    public final TaskCompletionSource<T> completionSource = new TaskCompletionSource<>();
    public final int messageType;
    public final Bundle data;

    public IpcRequest(int requestId, int messageType, Bundle data) {
        this.requestId = requestId;
        this.messageType = messageType;
        this.data = data;
    }

    public abstract boolean isOneWay();

    /** Completes the request from the response's data. */
    public abstract void handleResponse(Bundle response);

    public final void finish(T result) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            Log.d("MessengerIpcClient", "Finishing " + this + " with " + result);
        }
        completionSource.setResult(result);
    }

    public final void fail(IpcException e) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            Log.d("MessengerIpcClient", "Failing " + this + " with " + e);
        }
        completionSource.setException(e);
    }

    @Override
    public String toString() {
        return "Request { what=" + messageType + " id=" + requestId + " oneWay=" + isOneWay() + "}";
    }
}
