// Stand-in for the list view's child layout parameters (RecyclerView.LayoutParams) with their decoration insets.
package h3;

import android.graphics.Rect;
import android.view.ViewGroup;

public class d0_2 extends ViewGroup.MarginLayoutParams {

    public Rect b;

    public d0_2(int width, int height) {
        super(width, height);
    }
}
