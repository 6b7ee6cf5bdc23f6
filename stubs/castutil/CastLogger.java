// Stand-in for the Cast internal logger (Logger): a tag and message formatting.
package castutil;

import android.util.Log;

import java.util.Locale;

public final class CastLogger {

    public final String tag;

    public CastLogger(String tag) {
        this.tag = tag;
    }

    public String format(String message, Object[] args) {
        return args == null || args.length == 0 ? message : String.format(Locale.ROOT, message, args);
    }

    public void a(Throwable error, String message, Object... args) {
        Log.d(tag, format(message, args), error);
    }
}
