// Stand-in for androidx.core's PrecomputedTextCompat.Params.
package precomputed;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

public final class TextParams {
    /**
     * Nothing is stored, unlike the androidx Params, which keep the paint, direction, break and
     * hyphenation settings.
     */
    public TextParams(PrecomputedText.Params params) {
    }

    public TextParams(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
    }
}
