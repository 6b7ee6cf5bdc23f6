// Stand-in for the media library's handler wrapper (SystemHandlerWrapper).
package playerutil;

import android.os.Handler;

public class HandlerWrapper {

    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public HandlerMessage obtainMessage(int what) {
        // Makes a new wrapper on each call instead of reusing a pooled one.
        return new HandlerMessage(handler.obtainMessage(what));
    }
}
