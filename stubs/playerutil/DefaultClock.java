// Stand-in for the media library's system clock (SystemClock), which makes handlers on a looper.
package playerutil;

import android.os.Handler;
import android.os.Looper;

public class DefaultClock implements Clock {

    public HandlerWrapper createHandler(Looper looper, Handler.Callback callback) {
        // Returns null, where the library's SystemClock wraps a new Handler on the looper.
        return null;
    }
}
