// Stand-in for the Cast session with a device (CastSession): its device, media client and device connection.
package j4;

import castclient.CastMediaClient;

import com.google.android.gms.cast.CastDevice;

public class CastSession extends Session {

    public CastDevice k;

    public CastMediaClient j;

    public i4.DeviceConnection i;

    /** A session connected to the device; its media client keeps what it is sent. */
    public CastSession(CastDevice device) {
        this.k = device;
        this.j = new CastMediaClient();
        this.j.connected = true;
        this.i = new i4.DeviceConnection();
        this.i.connected = true;
        this.connected = true;
    }

    public void f(String method, q5.Task task) {
    }

    public void setVolume(double volume) {
        if (Double.isInfinite(volume) || Double.isNaN(volume)) {
            throw new IllegalArgumentException("Volume cannot be " + volume);
        }
        // Stores the volume without checking that the connection is connected, whereas
        // CastSession.setVolume sends it only over a connected client.
        if (i != null) {
            i.w = volume;
        }
    }
}
