/*
 * Decides whether a URL given for a streaming provider is a recognizable title page.
 * isValidProviderUrl parses the candidate and uses isProviderHost to require https, the default
 * port or 443, and the provider's domain. It then rejects user info and fragments and applies a
 * host and path pattern for each provider. Plex also needs a single uri query parameter that
 * extractPlexUri decodes to a library metadata id, and Crunchyroll is decided by
 * CrunchyrollHelper. A parse or decode error yields false instead of an exception.
 */
package app.playback2;

import android.support.v4.media.StaticHelpers;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class ProviderUrlValidator {
    /**
     * Unmodifiable, so callers cannot add names at run time. A name added to the array without a
     * matching case below changes no validation result.
     */
    public static final Set SUPPORTED_PROVIDERS;

    static {
        // Built as an unmodifiable set that rejects duplicates. The host and URL checks below do
        // not consult it.
        Object[] providers = {"tubi", "roku", "pluto", "plex", "adultswim"};
        // The loop rejects a repeated name at class load. Throwing in a static initializer makes
        // class initialization fail.
        HashSet set = new HashSet(5);
        for (int i = 0; i < 5; i++) {
            Object provider = providers[i];
            Objects.requireNonNull(provider);
            if (!set.add(provider)) {
                throw new IllegalArgumentException(StaticHelpers.withPrefix(provider, "duplicate element: "));
            }
        }
        SUPPORTED_PROVIDERS = Collections.unmodifiableSet(set);
    }

    /**
     * Port -1 means the URL names no port. For example, https on port 8443 returns false before
     * the provider is looked at.
     */
    public static boolean isProviderHost(String provider, String scheme, String host, int port) {
        // Only https on the default port or 443 passes. A null provider matches no case.
        if (!"https".equals(scheme) || (port != -1 && port != 443) || host == null) {
            return false;
        }
        if (provider == null) {
            // A switch on a null String throws NullPointerException, so the empty string is used
            // to reach default instead.
            provider = "";
        }
        switch (provider) {
            case "tubi":
                return hostMatches(host, "tubitv.com") || hostMatches(host, "tubi.tv");
            case "roku":
                return hostMatches(host, "roku.com");
            case "pluto":
                return hostMatches(host, "pluto.tv");
            case "plex":
                return hostMatches(host, "plex.tv");
            case "crunchyroll":
                return hostMatches(host, "crunchyroll.com");
            case "adultswim":
                // Adult Swim accepts one exact host, with no subdomains.
                return host.equals("www.adultswim.com");
            default:
                return false;
        }
    }

    public static boolean hostMatches(String host, String domain) {
        // The leading dot keeps "nottubitv.com" from matching "tubitv.com".
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Returns the decoded value of the single uri query parameter, or null when that parameter is
     * missing, repeated, valueless or of the wrong shape. Other parameters are ignored.
     */
    public static String extractPlexUri(URI uri) throws UnsupportedEncodingException {
        String query = uri.getRawQuery();
        String target = null;
        boolean seen = false;
        if (query != null) {
            for (String param : query.split("&")) {
                // A limit of 2 keeps any "=" inside the value. A bare key gives length 1.
                String[] parts = param.split("=", 2);
                // Keys are compared after decoding, so an encoded form of "uri" counts too.
                if (URLDecoder.decode(parts[0], "UTF-8").equals("uri")) {
                    // A repeated or valueless uri parameter rejects the whole URL.
                    if (seen || parts.length != 2) {
                        return null;
                    }
                    // A malformed percent escape makes URLDecoder throw IllegalArgumentException,
                    // which isValidProviderUrl catches as false.
                    target = URLDecoder.decode(parts[1], "UTF-8");
                    seen = true;
                }
            }
        }
        // The decoded value must be a Plex VOD metadata URI with a 24-digit lowercase hex id.
        if (target != null && target.matches("provider://tv\\.plex\\.provider\\.vod/library/metadata/[0-9a-f]{24}")) {
            return target;
        }
        return null;
    }

    public static boolean isValidProviderUrl(String provider, String candidate) {
        try {
            // URI.create throws on malformed input, which the catch turns into false.
            URI uri = URI.create(candidate);
            // The raw path keeps percent escapes, so the patterns below match the encoded form.
            String path = uri.getRawPath();
            String host = uri.getHost();
            // User info and fragments are rejected for every provider. A null provider fails here
            // before hashCode is reached.
            if (!isProviderHost(provider, uri.getScheme(), host, uri.getPort()) || uri.getRawUserInfo() != null || path == null || uri.getRawFragment() != null) {
                return false;
            }
            String query = uri.getRawQuery();
            // Each case confirms the provider name with equals, so a colliding hash code returns
            // false.
            switch (provider.hashCode()) {
                case -1375680702:
                    // Adult Swim pages carry no query. The path is two lowercase slug segments
                    // with an optional trailing slash.
                    return provider.equals("adultswim") && query == null && path.matches("^/videos/[a-z0-9-]{1,120}/[a-z0-9-]{1,200}/?$");
                case -259192087:
                    return provider.equals("crunchyroll") && CrunchyrollHelper.extractWatchId(candidate) != null;
                case 106767924:
                    if (!provider.equals("pluto")) {
                        return false;
                    }
                    // Built the same way as SUPPORTED_PROVIDERS, giving an unmodifiable set of the
                    // two Pluto hosts.
                    Object[] plutoHosts = {"pluto.tv", "www.pluto.tv"};
                    HashSet plutoHostSet = new HashSet(2);
                    for (int i = 0; i < 2; i++) {
                        Object plutoHost = plutoHosts[i];
                        Objects.requireNonNull(plutoHost);
                        if (!plutoHostSet.add(plutoHost)) {
                            throw new IllegalArgumentException(StaticHelpers.withPrefix(plutoHost, "duplicate element: "));
                        }
                    }
                    // isProviderHost allows any subdomain; Pluto is narrowed here to two exact
                    // hosts, with an optional two-letter path prefix.
                    return Collections.unmodifiableSet(plutoHostSet).contains(host) && path.matches("^/([a-z]{2}/)?on-demand/(movies/[0-9a-z-]{1,120}|series/[0-9a-z-]{1,120}/season/[0-9]{1,3}/episode/[0-9a-z-]{1,120})/?$");
                case 3443631:
                    // Plex needs the exact watch host and a movie or episode path, where episode
                    // numbers have up to 4 digits. The uri parameter is then checked separately.
                    if (!provider.equals("plex") || !host.equals("watch.plex.tv") || !path.matches("^/watch/(movie/[a-z0-9-]{1,120}|show/[a-z0-9-]{1,120}/season/[0-9]{1,3}/episode/[0-9]{1,4})/?$")) {
                        return false;
                    }
                    return extractPlexUri(uri) != null;
                case 3506279:
                    // Roku ids are 32 lowercase hex digits, optionally followed by one slug
                    // segment.
                    return provider.equals("roku") && host.equals("therokuchannel.roku.com") && path.matches("^/(details|watch)/[0-9a-f]{32}(/[^/]{0,200})?/?$");
                case 3571336:
                    if (!provider.equals("tubi")) {
                        return false;
                    }
                    Object[] tubiHosts = {"tubitv.com", "www.tubitv.com"};
                    HashSet tubiHostSet = new HashSet(2);
                    for (int i = 0; i < 2; i++) {
                        Object tubiHost = tubiHosts[i];
                        Objects.requireNonNull(tubiHost);
                        if (!tubiHostSet.add(tubiHost)) {
                            throw new IllegalArgumentException(StaticHelpers.withPrefix(tubiHost, "duplicate element: "));
                        }
                    }
                    // Tubi ids are 1 to 12 digits with an optional slug segment. Only the bare and
                    // www hosts pass here, although isProviderHost also accepts tubi.tv.
                    return Collections.unmodifiableSet(tubiHostSet).contains(host) && path.matches("^/(movies|tv-shows)/[0-9]{1,12}(/[^/]{0,200})?/?$");
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
