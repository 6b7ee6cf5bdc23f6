// Stand-in for the list view's bounds-check callback (ViewBoundsCheck.Callback) under its compiled names.
package h3;

import android.view.View;

public interface ViewBoundsCheckCallback {

    View q(int index);

    int s();

    int g();

    int l(View child);

    int u(View child);
}
