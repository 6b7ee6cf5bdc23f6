// Stand-in for the Play services API client (GoogleApi): Play services are absent, so every call's task fails.
package n4;

import android.content.Context;

public final class GoogleApi {

    public GoogleApi(Context context) {
    }

    public q5.Task c(int method, r4.TaskApiCallBuilder call) {
        q5.Task task = new q5.Task();
        task.fail(new IllegalStateException("17: API unavailable"));
        return task;
    }
}
