/*
 * A Parcelable that carries a subject string. describeContents reports no special contents, and
 * writeToParcel writes nothing to the parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    // The message a dialog shows
    public String subject = "";

    public String getSubject() {
        return subject;
    }
}
