package app.iid.internal;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.gms.iid.MessengerCompat;

/**
 * Stand-in for the firebase-iid internal target of MessengerIpcClient: the bound service's
 * Messenger, or its MessengerCompat when it answers with that interface.
 */
public final class MessengerPair {
    public final Messenger messenger;
    public final MessengerCompat compatMessenger;

    public MessengerPair(IBinder binder) throws RemoteException {
        String descriptor = binder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(descriptor)) {
            this.messenger = new Messenger(binder);
            this.compatMessenger = null;
        } else if ("com.google.android.gms.iid.IMessengerCompat".equals(descriptor)) {
            this.compatMessenger = new MessengerCompat(binder);
            this.messenger = null;
        } else {
            String valueOf = String.valueOf(descriptor);
            throw new RemoteException("Invalid interface descriptor: ".concat(valueOf));
        }
    }
}
