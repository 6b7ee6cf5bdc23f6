// Stand-in for the Play services task (Task): completes once with a result or a failure and tells its listeners.
package q5;

import java.util.ArrayList;
import java.util.List;

public class i_2 {

    public boolean complete;

    public Object result;

    public Exception exception;

    private final List<d> successListeners = new ArrayList<>();

    public synchronized i_2 c(d listener) {
        if (complete) {
            if (exception == null) {
                listener.n(result);
            }
        } else {
            successListeners.add(listener);
        }
        return this;
    }

    public synchronized void succeed(Object value) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        result = value;
        for (d listener : successListeners) {
            listener.n(value);
        }
        successListeners.clear();
    }

    public synchronized void fail(Exception error) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        exception = error;
        successListeners.clear();
    }
}
