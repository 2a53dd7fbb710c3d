/*
 * Builds a ParcelableEntry from a parcel by reading tagged fields until the data position reaches
 * the bound returned by readHeader. Field 2 is read as the key and field 3 as the type. Absent
 * fields leave the key null and the type 0.
 */
package ads.reward.client;

import android.os.Parcel;
import android.os.Parcelable;
import vendor.ads.sdk.common.ParcelHelper;

/** Creates ParcelableEntry instances from parcels. */
public final class ValueParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int start = ParcelHelper.readHeader(parcel);
    String key = null;
    int type = 0;
    while (parcel.dataPosition() < start) {
      int parcelableProperty = parcel.readInt();
      // The field id is taken from the low 16 bits of the header int. Unknown ids are skipped, so
      // extra fields do not break reading.
      switch (65535 & parcelableProperty) {
        case 2:
          key = ParcelHelper.readString(parcel, parcelableProperty);
          break;
        case 3:
          type = ParcelHelper.readInt(parcel, parcelableProperty);
          break;
        default:
          ParcelHelper.skipField(parcel, parcelableProperty);
          break;
      }
    }
    ParcelHelper.checkEnd(parcel, start);
    return new ParcelableEntry(key, type);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ParcelableEntry[size];
  }
}
