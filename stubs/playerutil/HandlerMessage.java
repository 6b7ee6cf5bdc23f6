// Stand-in for the media library's wrapped handler message (SystemHandlerWrapper.SystemMessage).
package playerutil;

import android.os.Message;

public final class HandlerMessage {

    public Message message;

    public HandlerMessage(Message message) {
        this.message = message;
    }

    public void recycle() {
        // Only drops the message, while the library also returns this wrapper to its pool.
        message = null;
    }
}
