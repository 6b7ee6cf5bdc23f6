// Stand-in for the support library's font family resource entry (FontResourcesParserCompat.FamilyResourceEntry).
package fontres;

public class FontFamilyEntry {
}
