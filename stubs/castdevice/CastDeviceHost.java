// Stand-in for a Google Cast device on the network as Play services find it: Play services report present and their Cast route provider lists the device as a media route.
package castdevice;

import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;

import java.net.InetAddress;

public final class CastDeviceHost {

    /** Makes Play services present and lists a video Cast device of that name among the media routes. */
    public static void add(String name) {
        p4.GoogleApiAvailability.d.availability = 0;
        String id = Integer.toHexString(name.hashCode());
        Bundle extras = new Bundle();
        // Capability 1 is video out.
        extras.putParcelable(CastDevice.EXTRA_CAST_DEVICE, new CastDevice(id, name, InetAddress.getLoopbackAddress(), 1));
        Bundle descriptor = new Bundle();
        descriptor.putString("id", id);
        descriptor.putString("name", name);
        descriptor.putBundle("extras", extras);
        e3.GlobalMediaRouter router = e3.MediaRouter.c();
        e3.ProviderInfo provider = new e3.ProviderInfo();
        e3.RouteInfo route = new e3.RouteInfo(provider, id, router.b(provider, id));
        router.o(route, new e3.MediaRouteDescriptor(descriptor));
        router.i.add(route);
    }
}
