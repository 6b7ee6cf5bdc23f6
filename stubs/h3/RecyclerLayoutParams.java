// Stand-in for the list view's child layout parameters (RecyclerView.LayoutParams) with their decoration insets.
package h3;

import android.graphics.Rect;
import android.view.ViewGroup;

public class RecyclerLayoutParams extends ViewGroup.MarginLayoutParams {

    /**
     * Left null here, whereas RecyclerView.LayoutParams always creates its decoration-insets Rect.
     */
    public Rect b;

    public RecyclerLayoutParams(int width, int height) {
        super(width, height);
    }
}
