// Stand-in for the Cast device description (CastDevice): read from a media route's extras, where none is found unless a test puts one.
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.InetAddress;

public final class CastDevice implements Parcelable {

    public static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    public final String g;

    public final String j;

    public final InetAddress i;

    public final Capabilities o;

    public CastDevice(String deviceId, String friendlyName, InetAddress address, int capabilities) {
        this.g = deviceId;
        this.j = friendlyName;
        this.i = address;
        this.o = new Capabilities(capabilities);
    }

    public static CastDevice b(Bundle extras) {
        if (extras == null) {
            return null;
        }
        extras.setClassLoader(CastDevice.class.getClassLoader());
        Object device = extras.getParcelable(EXTRA_CAST_DEVICE);
        return device instanceof CastDevice ? (CastDevice) device : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes only id, name, address and capability mask, and no CREATOR is declared, so unlike
        // CastDevice a parcel written here cannot be read back into one.
        parcel.writeString(g);
        parcel.writeString(j);
        parcel.writeString(i == null ? null : i.getHostAddress());
        parcel.writeInt(o.mask);
    }

    public static final class Capabilities {

        public final int mask;

        public Capabilities(int mask) {
            this.mask = mask;
        }

        public boolean a(int capability) {
            return (mask & capability) == capability;
        }
    }
}
