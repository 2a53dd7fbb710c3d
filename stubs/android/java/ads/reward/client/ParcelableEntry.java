package ads.reward.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the ads SDK's SafeParcelable (key, type) entry that ValueParcelCreator reads:
 * written as an object header (id 20293) with field 2, the key, and field 3, the type.
 */
public final class ParcelableEntry implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ValueParcelCreator();

    public final String key;
    public final int type;

    public ParcelableEntry(String key, int type) {
        this.key = key;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int objectStart = beginField(dest, 20293);
        if (key != null) {
            int keyStart = beginField(dest, 2);
            dest.writeString(key);
            endField(dest, keyStart);
        }
        dest.writeInt((4 << 16) | 3);
        dest.writeInt(type);
        endField(dest, objectStart);
    }

    /** Writes a field header with the size still open; returns where the field's data starts. */
    private static int beginField(Parcel dest, int id) {
        dest.writeInt(0xFFFF0000 | id);
        dest.writeInt(0);
        return dest.dataPosition();
    }

    private static void endField(Parcel dest, int start) {
        int end = dest.dataPosition();
        dest.setDataPosition(start - 4);
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }
}
