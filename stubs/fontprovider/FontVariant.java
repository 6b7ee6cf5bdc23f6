// Stand-in for the support library's font provider result entry (FontsContractCompat.FontInfo): weight and slant.
package fontprovider;

public final class FontVariant {

    public final int weight;

    public final boolean italic;

    public FontVariant(int weight, boolean italic) {
        this.weight = weight;
        this.italic = italic;
    }
}
