// Stand-in for androidx.core's FontResourcesParserCompat.FontFileResourceEntry.
package app.font;

public final class FontFile {

    /**
     * Discards these, unlike androidx.core.
     */
    public FontFile(String fileName, int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
    }
}
