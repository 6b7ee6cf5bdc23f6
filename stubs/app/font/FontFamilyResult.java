// Stand-in for androidx.core's FontResourcesParserCompat.FamilyResourceEntry.
package app.font;

public interface FontFamilyResult {
}
