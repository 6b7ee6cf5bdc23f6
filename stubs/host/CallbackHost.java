// Stand-in for a library callback host that wrapped callbacks are added to; the app builds none.
package host;

import callbacks.CallbackWrapper;

public final class CallbackHost {

    public void add(CallbackWrapper wrapper) {
    }
}
