// Stand-in for the media library's log helper (Log): hands each line on to android.util.Log.
package x0;

import android.util.Log;

public final class MediaLog {

    private MediaLog() {
    }

    public static void g(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void k(String tag, String message) {
        Log.i(tag, message);
    }
}
