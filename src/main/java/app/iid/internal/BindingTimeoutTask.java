/*
 * Runnable that closes a Messenger IPC connection with reason 1 if it is still in state 1 when the
 * task runs, the state it reports as binding.
 */
package app.iid.internal;

public final class BindingTimeoutTask implements Runnable {

    public final MessengerIpcConnection connection;

    public BindingTimeoutTask(MessengerIpcConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        MessengerIpcConnection messengerIpcConnection = connection;
        // Holding the connection's lock makes the state check and the close atomic against other
        // threads.
        synchronized (messengerIpcConnection) {
            if (messengerIpcConnection.state == 1) {
                messengerIpcConnection.closeWithReason(1, "Timed out while binding");
            }
        }
    }
}
