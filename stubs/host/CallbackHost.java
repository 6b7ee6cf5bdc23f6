// Stand-in for a library callback host: keeps the wrapped callbacks added to it.
package host;

import callbacks.CallbackWrapper;

import java.util.concurrent.CopyOnWriteArrayList;

public final class CallbackHost {

    public final CopyOnWriteArrayList<CallbackWrapper> callbacks = new CopyOnWriteArrayList<>();

    public void add(CallbackWrapper wrapper) {
        callbacks.add(wrapper);
    }
}
