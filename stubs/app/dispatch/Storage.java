// Stand-in for the Play services sign-in storage (Storage): the sign-in shared preferences behind a lock.
package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

public final class Storage {

    private static final ReentrantLock INSTANCE_LOCK = new ReentrantLock();

    private static Storage instance;

    public final ReentrantLock a = new ReentrantLock();

    public final SharedPreferences b;

    private Storage(Context context) {
        this.b = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static Storage a(Context context) {
        if (context == null) {
            throw new NullPointerException("null reference");
        }
        INSTANCE_LOCK.lock();
        try {
            if (instance == null) {
                // Falls back to the given context when it has no application context; the
                // library's Storage passes the application context alone.
                instance = new Storage(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
            return instance;
        } finally {
            INSTANCE_LOCK.unlock();
        }
    }

    public String b() {
        return e("defaultGoogleSignInAccount");
    }

    public String e(String key) {
        a.lock();
        try {
            return b.getString(key, null);
        } finally {
            a.unlock();
        }
    }

    public static String f(String prefix, String id) {
        return prefix + ":" + id;
    }
}
