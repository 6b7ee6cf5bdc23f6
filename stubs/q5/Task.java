// Stand-in for the Play services task (Task): here a task only ever fails (once), so no success listener is told.
package q5;

public class Task {

    public boolean complete;

    public synchronized Task c(OnSuccessListener listener) {
        return this;
    }

    public synchronized void fail(Exception error) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
    }
}
