/*
 * Stateless check that picks the link parser for the service key; a link counts as an app link
 * when that parser finds an id or path in it.
 */
package links;

import app.playback2.AmazonLinks;
import app.playback2.AppleTvPlayback;
import app.playback2.CrunchyrollHelper;
import app.playback2.DisneyLinks;
import app.playback2.WatchSessionUtils;

/**
 * Tells whether a resolved link is one the service's own app opens: the same watch-link forms the
 * catalog checks accept. Peacock links are checked by PeacockLinks instead.
 */
public final class DeepLinks {
    private DeepLinks() {
    }

    public static boolean isAppLink(String service, String link) {
        // Null or empty input is never an app link.
        if (service == null || link == null || link.isEmpty()) return false;
        try {
            // Keys must match exactly, so "Disney" or an unknown service gives false.
            switch (service) {
                case "prime":
                    return AmazonLinks.extractDetailId(link) != null || AmazonLinks.extractGti(link) != null;
                case "hbomax":
                    return WatchSessionUtils.extractVideoId(link) != null;
                case "disney":
                    return DisneyLinks.extractPlayId(link) != null;
                case "appletv":
                    return AppleTvPlayback.parseContentPath(link) != null;
                case "crunchyroll":
                    return CrunchyrollHelper.extractWatchId(link) != null;
                default:
                    return false;
            }
        } catch (RuntimeException malformed) {
            return false;
        }
    }
}
