/*
 * Recognizes Disney+ links and play-page ids and computes the seconds left in playback, returning
 * false, -1 or null rather than throwing.
 */
package app.playback2;

import java.net.URI;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DisneyLinks {
  public static final Pattern PLAY_PATTERN =
      Pattern.compile(
          "^/play/([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})/?$");

  /**
   * Requires https on the default or 443 port, for the bare domain or any subdomain of it.
   */
  public static boolean isDisneyHost(String scheme, String host, int port) {
    return "https".equals(scheme)
        && (port == -1 || port == 443)
        && host != null
        && (host.equals("disneyplus.com") || host.endsWith(".disneyplus.com"));
  }

  /**
   * Returns -1 for a non-positive position, a position past the duration, or more than 24 hours
   * left; a position of 60000 in a 90000 ms duration gives 30.0.
   */
  public static double remainingSeconds(long positionMs, long durationMs) {
    if (positionMs <= 0 || positionMs > durationMs || durationMs - positionMs > 86_400_000L) {
      return -1;
    }
    return (durationMs - positionMs) / 1000.0;
  }

  public static String extractPlayId(String value) {
    try {
      var u = URI.create(value);
      var host = u.getHost();
      if (!isDisneyHost(u.getScheme(), host, u.getPort())
          || (!host.equals("www.disneyplus.com") && !host.equals("disneyplus.com"))
          || u.getRawUserInfo() != null) {
        return null;
      }
      var path = u.getPath();
      if (path == null) {
        return null;
      }
      // The path is lowercased before matching, so the returned id is always lowercase.
      Matcher match = PLAY_PATTERN.matcher(path.toLowerCase(Locale.US));
      return match.matches() ? match.group(1) : null;
    } catch (Exception ignored) {
      return null;
    }
  }
}
