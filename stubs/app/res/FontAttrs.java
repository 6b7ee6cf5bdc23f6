// Stand-in for androidx.core's R.styleable FontFamily and FontFamilyFont (framework attributes where the platform has them; 0 for the library-only ones).
package app.res;

public final class FontAttrs {
    public static final int[] FAMILY = {
        android.R.attr.fontProviderAuthority, android.R.attr.fontProviderCerts, 0, 0,
        android.R.attr.fontProviderPackage, android.R.attr.fontProviderQuery, 0};
    public static final int[] FONT = {
        android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex,
        android.R.attr.fontVariationSettings, 0, 0, 0, 0, 0};
}
