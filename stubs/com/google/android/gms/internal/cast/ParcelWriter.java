// Stand-in for the Play services parcel writer (zzc): writes a binder-backed argument into a request parcel.
package com.google.android.gms.internal.cast;

import android.os.Parcel;

public final class ParcelWriter {

    public static void c(Parcel parcel, j4.SessionManagerListenerStub listener) {
        parcel.writeStrongBinder(listener);
    }
}
