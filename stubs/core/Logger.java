// Stand-in for the library's log wrapper (Log.w with tag and message).
package core;

import android.util.Log;

public final class Logger {

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
