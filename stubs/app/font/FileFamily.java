// Stand-in for androidx.core's FontResourcesParserCompat.FontFamilyFilesResourceEntry.
package app.font;

public final class FileFamily implements FontFamilyResult {

    public FileFamily(FontFile[] entries) {
    }
}
