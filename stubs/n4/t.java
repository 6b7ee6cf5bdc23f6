// Stand-in for the Play services API client (GoogleApi): Play services are absent, so every call's task fails.
package n4;

import android.content.Context;

public final class t {

    public t(Context context) {
    }

    public q5.i_2 c(int method, r4.j_2 call) {
        q5.i_2 task = new q5.i_2();
        task.fail(new IllegalStateException("17: API unavailable"));
        return task;
    }
}
