package app.iid.internal;

import android.os.Bundle;

/**
 * Stand-in for the firebase-iid internal two-way request (message type 1) whose answer is the
 * "data" bundle of the response.
 */
public final class IpcMessage extends IpcRequest<Bundle> {

    public IpcMessage(int requestId, Bundle data) {
        super(requestId, 1, data);
    }

    @Override
    public boolean isOneWay() {
        return false;
    }

    @Override
    public void handleResponse(Bundle response) {
        Bundle data = response.getBundle("data");
        if (data == null) {
            data = Bundle.EMPTY;
        }
        finish(data);
    }
}
