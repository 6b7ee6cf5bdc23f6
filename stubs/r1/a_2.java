// Stand-in for two media library classes under one compiled name: HTTP request properties (HttpDataSource.RequestProperties) and the default data source factory made from a context (DefaultDataSource.Factory).
package r1;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class a_2 {

    public final HashMap<String, String> h = new HashMap<>();
    public Map<String, String> i;

    public a_2() {
    }

    /**
     * The context is dropped, while DefaultDataSource.Factory keeps it to build data sources.
     */
    public a_2(Context context) {
    }
}
