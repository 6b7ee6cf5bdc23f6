// Stand-in for the list view's linear layout manager (LinearLayoutManager): host width, paddings and children.
package h3;

import android.view.View;
import android.view.ViewGroup;

public class c0_2 {

    private final ViewGroup host;

    public int m;

    public c0_2(ViewGroup host) {
        this.host = host;
        this.m = host.getWidth();
    }

    public int z() {
        return host.getPaddingLeft();
    }

    public int A() {
        return host.getPaddingRight();
    }

    public View t(int index) {
        return host.getChildAt(index);
    }
}
