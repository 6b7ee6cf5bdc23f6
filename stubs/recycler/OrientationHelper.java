// Stand-in for the list view's orientation helper (OrientationHelper), here for a horizontal list.
package recycler;

import android.view.View;
import android.view.ViewGroup;

public class OrientationHelper {

    private final ViewGroup host;

    public OrientationHelper(ViewGroup host) {
        this.host = host;
    }

    public int getStartAfterPadding() {
        return host.getPaddingLeft();
    }

    public int getTotalSpace() {
        return host.getWidth() - host.getPaddingLeft() - host.getPaddingRight();
    }

    public int getDecoratedStart(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int margin = params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).leftMargin : 0;
        return view.getLeft() - margin;
    }

    public int getDecoratedEnd(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int margin = params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).rightMargin : 0;
        return view.getRight() + margin;
    }
}
