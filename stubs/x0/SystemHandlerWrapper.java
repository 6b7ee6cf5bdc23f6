// Stand-in for the media library's handler wrapper (SystemHandlerWrapper) and its messages.
package x0;

import android.os.Handler;
import android.os.Message;

public final class SystemHandlerWrapper {

    public final Handler a;

    public SystemHandlerWrapper(Handler a) {
        this.a = a;
    }

    public boolean d(Runnable runnable) {
        return a.post(runnable);
    }

    public SystemMessage b(int what, Object obj) {
        return new SystemMessage(a.obtainMessage(what, obj));
    }

    // Stand-in for SystemHandlerWrapper.SystemMessage: b() sends it to its handler.
    public static final class SystemMessage {

        private Message message;

        SystemMessage(Message message) {
            this.message = message;
        }

        public void b() {
            Message target = message;
            message = null;
            // A second call does nothing here; the real SystemMessage fails its not-null check
            // instead.
            if (target != null) {
                target.sendToTarget();
            }
        }
    }
}
