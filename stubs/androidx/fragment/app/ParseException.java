// Stand-in for play-services SafeParcelReader.ParseException (a malformed Parcel).
package androidx.fragment.app;

import android.os.Parcel;

public class ParseException extends RuntimeException {
    public ParseException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
