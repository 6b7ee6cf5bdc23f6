// Stand-in for play-services' AbstractSafeParcelable (an object read from a Parcel by its creator).
package app.parcel;

import android.os.Parcelable;

public abstract class ParcelableData implements Parcelable {
}
