/*
 * Precompiled patterns for pulling anchor tags, show slugs, aria labels and JSON-LD script bodies
 * out of HTML text; bounded quantifiers cap slugs at 100 and labels at 200 characters.
 */
package app.playback2;

import java.util.regex.Pattern;

public abstract class RegexPatterns {
    public static final Pattern anchorTagPattern = Pattern.compile("<a\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    public static final Pattern showHrefPattern = Pattern.compile("\\bhref=\"/shows/([a-z0-9-]{1,100})/\"");
    public static final Pattern ariaLabelPattern = Pattern.compile("\\baria-label=\"([^\"]{1,200})\"");
    public static final Pattern jsonLdScriptPattern = Pattern.compile("<script[^>]*type=[\"']application/ld\\+json[\"'][^>]*>(.*?)</script>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
}
