package app.iid.internal;

/**
 * Stand-in for the firebase-iid internal IPC failure: an error code (0 binding, 1 binding timed
 * out, 2 service lost, 3 request timed out, 4 not supported) and a message.
 */
public final class IpcException extends Exception {
    public final int errorCode;

    public IpcException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
