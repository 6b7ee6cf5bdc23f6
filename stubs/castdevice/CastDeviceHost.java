// Stand-in for a Google Cast device on the network as Play services find it: Play services report present and their Cast route provider lists the device as a media route.
package castdevice;

import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;

import java.net.InetAddress;

public final class CastDeviceHost {

    /** Makes Play services present and lists a video Cast device of that name among the media routes. */
    public static void add(String name) {
        p4.d.d.availability = 0;
        String id = Integer.toHexString(name.hashCode());
        Bundle extras = new Bundle();
        // Capability 1 is video out.
        extras.putParcelable(CastDevice.EXTRA_CAST_DEVICE, new CastDevice(id, name, InetAddress.getLoopbackAddress(), 1));
        Bundle descriptor = new Bundle();
        descriptor.putString("id", id);
        descriptor.putString("name", name);
        descriptor.putBundle("extras", extras);
        e3.e_2 router = e3.d0_2.c();
        e3.a0_2 provider = new e3.a0_2();
        e3.b0_2 route = new e3.b0_2(provider, id, router.b(provider, id));
        router.o(route, new e3.m_2(descriptor));
        router.i.add(route);
    }
}
