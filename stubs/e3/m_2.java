// Stand-in for androidx.mediarouter's MediaRouteDescriptor (a = its bundle, d = getId).
package e3;

import android.os.Bundle;

public final class m_2 {
    public final Bundle a;

    public m_2(Bundle bundle) {
        this.a = bundle;
    }

    public String d() {
        return this.a.getString("id");
    }
}
