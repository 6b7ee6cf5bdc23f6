// Stand-in for androidx.core's TextViewCompat.Api23Impl.
package textcompat;

import android.widget.TextView;

public final class TextViewApi23 {
    public static int getBreakStrategy(TextView textView) {
        return textView.getBreakStrategy();
    }

    public static int getHyphenationFrequency(TextView textView) {
        return textView.getHyphenationFrequency();
    }
}
