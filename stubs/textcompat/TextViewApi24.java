// Stand-in for androidx.core's TextViewCompat.Api24Impl.
package textcompat;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

public final class TextViewApi24 {
    public static DecimalFormatSymbols getDecimalFormatSymbols(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
