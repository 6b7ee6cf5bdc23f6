// Stand-in for the list view's layout manager (RecyclerView.LayoutManager).
package recycler;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class RecyclerLayoutManager {

    private final ViewGroup host;

    public RecyclerLayoutManager(ViewGroup host) {
        this.host = host;
    }

    public int getChildCount() {
        return host.getChildCount();
    }

    public static int getPosition(View view) {
        ViewParent parent = view.getParent();
        return parent instanceof ViewGroup ? ((ViewGroup) parent).indexOfChild(view) : -1;
    }
}
