// Stand-in for the data transport's context module: the context it provides.
package v3;

import android.content.Context;

public final class ContextModule {

    public Context g;
}
