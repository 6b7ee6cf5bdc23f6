// Stand-in for the Play services parcel writer (zzc): writes a binder-backed argument into a request parcel.
package com.google.android.gms.internal.cast;

import android.os.Parcel;

public final class h0_2 {

    public static void c(Parcel parcel, j4.y_2 listener) {
        parcel.writeStrongBinder(listener);
    }
}
