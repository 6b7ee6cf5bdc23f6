// Stand-in for the list view's linear layout manager (LinearLayoutManager): host width, paddings and children; the app builds none.
package h3;

import android.view.View;

public class LinearLayoutManager {

    public int m;

    public int z() {
        return 0;
    }

    public int A() {
        return 0;
    }

    public View t(int index) {
        return null;
    }
}
