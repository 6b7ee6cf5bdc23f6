// Stand-in for the media library's subtitle view (SubtitleView): keeps the caption size and style it is given.
package androidx.media3.ui;

import android.content.Context;
import android.widget.FrameLayout;

import d3.CaptionStyleCompat;

public class SubtitleView extends FrameLayout {

    public float fractionalTextSize = 0.0533f;

    public CaptionStyleCompat style;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        fractionalTextSize = fractionOfHeight;
    }

    /**
     * Ignored; media3 applies it to later cues.
     */
    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
    }
}
