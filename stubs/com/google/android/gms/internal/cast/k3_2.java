// Stand-in for the Cast feature-usage store: detected and reported features kept as timestamps in shared preferences.
package com.google.android.gms.internal.cast;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

public final class k3_2 {

    public static final String j = "1";

    public static k3_2 k;

    public final SharedPreferences b;

    public final String c;

    public final HashSet<l2_2> f = new HashSet<>();

    public final HashSet<l2_2> g = new HashSet<>();

    public long h;

    public final Handler e = new Handler(Looper.getMainLooper());

    public final Runnable d = this::persistDetected;

    public k3_2(SharedPreferences preferences, c2_2 analytics, String packageName) {
        this.b = preferences;
        this.c = packageName;
    }

    public static l2_2 c(String name) {
        try {
            return l2_2.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static synchronized void a(l2_2 feature) {
        k3_2 store = k;
        if (store == null) {
            return;
        }
        store.f.add(feature);
        store.e.post(store.d);
    }

    public void b(HashSet keys) {
        if (keys.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = b.edit();
        for (Object key : keys) {
            editor.remove((String) key);
        }
        editor.apply();
    }

    private void persistDetected() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = b.edit();
        for (l2_2 feature : f) {
            String key = "feature_usage_timestamp_detected_feature_" + feature.name();
            if (!b.contains(key)) {
                editor.putLong(key, now);
            }
        }
        editor.apply();
    }
}
