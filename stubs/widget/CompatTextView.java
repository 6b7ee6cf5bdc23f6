// Stand-in for appcompat's AppCompatTextView.
package widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A plain TextView, without AppCompatTextView's background tint support.
 */
public class CompatTextView extends TextView {
    public CompatTextView(Context context) {
        super(context);
    }
}
