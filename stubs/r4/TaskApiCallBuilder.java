// Stand-in for the Play services API call builder (TaskApiCall.Builder): keeps the call, features, flag and method key.
package r4;

public final class TaskApiCallBuilder {

    public n4.StatusCodesCall d;

    public p4.Feature[] a;

    public boolean b = true;

    public int c;

    public static TaskApiCallBuilder b() {
        return new TaskApiCallBuilder();
    }

    public TaskApiCallBuilder a() {
        if (d == null) {
            throw new IllegalArgumentException("execute parameter required");
        }
        // Returns the builder itself, not a new TaskApiCall as in Play services.
        return this;
    }
}
