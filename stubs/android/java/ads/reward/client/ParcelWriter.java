package ads.reward.client;

import android.os.IInterface;
import android.os.Parcel;

/**
 * Stand-in for the ads SDK's parcel helper that writes an interface as its binder.
 */
public final class ParcelWriter {
    private ParcelWriter() {}

    public static void writeInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
