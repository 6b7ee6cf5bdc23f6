// Stand-in for androidx.core's FontResourcesParserCompat.ProviderResourceEntry.
package app.font;

import com.google.android.gms.internal.cast.l7;

public final class ProviderFamily implements FontFamilyResult {
    public final l7 request;
    public final int strategy;
    public final int timeoutMs;
    public final String systemFontFamilyName;

    public ProviderFamily(l7 request, int strategy, int timeoutMs, String systemFontFamilyName) {
        this.request = request;
        this.strategy = strategy;
        this.timeoutMs = timeoutMs;
        this.systemFontFamilyName = systemFontFamilyName;
    }
}
