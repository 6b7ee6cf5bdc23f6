// Stand-in for the media library's internal playback loop (ExoPlayerImplInternal): its own thread and handler, release flag and timeout.
package app.playback;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class n0_2 implements Handler.Callback {

    public boolean Y;

    public boolean P;

    public final Looper p;

    public final Object v;

    public final x0.c0_2 n;

    public final long A;

    private final HandlerThread thread;

    private k0_2 mediaSources;

    private float volume = 1.0f;

    public n0_2(Object clock, long releaseTimeoutMs) {
        thread = new HandlerThread("ExoPlayer:Playback", -16);
        thread.start();
        p = thread.getLooper();
        v = clock;
        A = releaseTimeoutMs;
        n = new x0.c0_2(new Handler(p, this));
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 7:
                mediaSources = null;
                ((x0.f_2) message.obj).open();
                thread.quitSafely();
                return true;
            case 17:
                mediaSources = (k0_2) message.obj;
                return true;
            case 32:
                volume = (Float) message.obj;
                return true;
            default:
                return false;
        }
    }
}
