// Stand-in for the support library's font provider result entry (FontsContractCompat.FontInfo): weight and slant.
package fontprovider;

public final class FontVariant {

    public int weight;

    public boolean italic;
}
