/*
 * Serves as a predicate in two modes set at construction. Mode 0 keeps media tracks whose h value
 * is 2 and whose language matches the owning CastController's language. Any other mode keeps
 * service addresses whose host string equals the textual IPv4 address of the target cast device.
 */
package app.playback2;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaTrack;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.function.Predicate;

public final class TrackOrHostFilter implements Predicate {
  public final int mode;
  public final Object target;

  public TrackOrHostFilter(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final boolean test(Object o) {
    switch (mode) {
      case 0:
        {
          StatusPoller stateObject = (StatusPoller) target;
          MediaTrack track = (MediaTrack) o;
          // The casts assume the target's owner is a CastController; any other owner throws
          // ClassCastException.
          return track.h == 2
              && HelperUtils.languagesMatch(
                  track.l, ((CastController) stateObject.owner).language);
        }
      default:
        {
          CastDevice device = (CastDevice) target;
          String host = ((ServiceAddress) o).host;
          InetAddress address = device.i;
          // An IPv6 address yields null here, which makes the match fail.
          Inet4Address ipv4 = address instanceof Inet4Address ? (Inet4Address) address : null;
          // A device without an IPv4 address matches no host.
          return ipv4 != null && host.equals(ipv4.getHostAddress());
        }
    }
  }
}
