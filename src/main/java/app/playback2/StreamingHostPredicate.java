/*
 * Tests one kind of value chosen at construction. Kind 0 checks a title id string, kind 1 an https
 * Uri on one of two exact hosts, and any other kind an https Uri on one domain or its subdomains.
 */
package app.playback2;

import android.net.Uri;

import java.util.function.Predicate;

public final class StreamingHostPredicate implements Predicate
{

    public final int kind;

    public StreamingHostPredicate(final int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(final Object o) {
        switch (this.kind) {
            default:
                final Uri uri = (Uri) o;
                // The leading dot lets subdomains match, but not a host that only ends with the
                // same letters.
                return "https".equals(uri.getScheme()) && uri.getHost() != null && (uri.getHost().equals("tubitv.com") || uri.getHost().endsWith(".tubitv.com"));
            case 0:
                return TitleMatcher.isValidTitleId((String) o);
            case 1:
                final Uri uri2 = (Uri) o;
                // Only these two exact hosts pass; their subdomains do not.
                return "https".equals(uri2.getScheme()) && ("app.roku.com".equals(uri2.getHost()) || "therokuchannel.roku.com".equals(uri2.getHost()));
        }
    }
}
