// Stand-in for the list view's orientation helper (OrientationHelper); the app builds none.
package recycler;

import android.view.View;

public class OrientationHelper {

    /**
     * Every measure here is 0, while the list view's helpers measure from the layout manager.
     */
    public int getStartAfterPadding() {
        return 0;
    }

    public int getTotalSpace() {
        return 0;
    }

    public int getDecoratedStart(View view) {
        return 0;
    }

    public int getDecoratedEnd(View view) {
        return 0;
    }
}
