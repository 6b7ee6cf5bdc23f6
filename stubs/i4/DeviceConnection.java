// Stand-in for the Cast session's device connection client: whether it is connected and the device volume.
package i4;

public final class DeviceConnection {

    public boolean connected;

    public double w;

    public boolean i() {
        return connected;
    }
}
