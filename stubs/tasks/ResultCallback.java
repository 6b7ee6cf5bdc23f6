// Stand-in for the Play services task completion source (TaskCompletionSource): keeps the result or the failure.
package tasks;

public final class ResultCallback {

    public Object result;

    public Exception exception;

    public boolean complete;

    public synchronized void setResult(Object value) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.result = value;
        this.complete = true;
    }

    public synchronized void setException(Exception error) {
        if (error == null) {
            throw new NullPointerException("Exception must not be null");
        }
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.exception = error;
        this.complete = true;
    }
}
