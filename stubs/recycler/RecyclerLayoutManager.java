// Stand-in for the list view's layout manager (RecyclerView.LayoutManager).
package recycler;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class RecyclerLayoutManager {

    public int getChildCount() {
        return 0;
    }

    /**
     * Takes the child index in the parent, not the layout position the list view reads from layout
     * params.
     */
    public static int getPosition(View view) {
        ViewParent parent = view.getParent();
        return parent instanceof ViewGroup ? ((ViewGroup) parent).indexOfChild(view) : -1;
    }
}
