// Stand-in for the media library's background state handler of a player component (handler, owner registry, registered entry).
package x0;

import android.os.Handler;
import android.os.Looper;

public final class BackgroundStateHandler {

    public final SystemHandlerWrapper f;

    public final Registry a;

    public final Object b;

    public BackgroundStateHandler(Looper looper, Registry a, Object b) {
        this.f = new SystemHandlerWrapper(new Handler(looper));
        this.a = a;
        this.b = b;
    }

    // Stand-in for the owner the entry was registered with; P drops a registration (none is kept here).
    public static final class Registry {

        public void P(Object entry) {
        }
    }
}
