package com.google.android.gms.iid;

import android.os.IBinder;
import android.os.Messenger;

/**
 * Stand-in for com.google.android.gms.iid.MessengerCompat (legacy play-services-iid): a Messenger
 * over the given binder. The field keeps the name "b" that the decompiled
 * app.iid.internal.QueueDrainTask reads (the library's own field name is obfuscated).
 */
public class MessengerCompat {
    public final Messenger b;

    public MessengerCompat(IBinder binder) {
        this.b = new Messenger(binder);
    }
}
