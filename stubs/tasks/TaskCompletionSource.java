// Stand-in for the Play services task completion source (TaskCompletionSource).
package tasks;

public final class TaskCompletionSource {

    /**
     * Both calls do nothing, while the Play services source completes its task.
     */
    public void setResult(Object value) {
    }

    public void setException(Exception error) {
    }
}
