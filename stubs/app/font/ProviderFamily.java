// Stand-in for androidx.core's FontResourcesParserCompat.ProviderResourceEntry.
package app.font;

import com.google.android.gms.internal.cast.FontRequest;

public final class ProviderFamily implements FontFamilyResult {

    /**
     * Discards these arguments, unlike androidx.core.
     */
    public ProviderFamily(FontRequest request, int strategy, int timeoutMs, String systemFontFamilyName) {
    }
}
