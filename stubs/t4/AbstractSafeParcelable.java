// Stand-in for the Play services parcelable payload base (AbstractSafeParcelable).
package t4;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
