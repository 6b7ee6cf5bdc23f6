// Stand-in for androidx.core's FontResourcesParserCompat.FontFamilyFilesResourceEntry.
package app.font;

public final class FileFamily implements FontFamilyResult {
    public final FontFile[] entries;

    public FileFamily(FontFile[] entries) {
        this.entries = entries;
    }
}
