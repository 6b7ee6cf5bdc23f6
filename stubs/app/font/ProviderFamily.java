// Stand-in for androidx.core's FontResourcesParserCompat.ProviderResourceEntry.
package app.font;

import com.google.android.gms.internal.cast.l7;

public final class ProviderFamily implements FontFamilyResult {

    public ProviderFamily(l7 request, int strategy, int timeoutMs, String systemFontFamilyName) {
    }
}
