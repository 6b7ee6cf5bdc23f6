// Stand-in for the media library's renderer event dispatcher (AudioRendererEventListener.EventDispatcher): the handler events are posted to.
package d1;

import android.os.Handler;

public final class EventDispatcher {

    public Handler a;
}
