// Stand-in for the Cast feature-usage store: detected and reported features kept as timestamps in shared preferences.
package com.google.android.gms.internal.cast;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

public final class FeatureUsageStore {

    public static final String j = "1";

    public static FeatureUsageStore k;

    public final SharedPreferences b;

    public final String c;

    public final HashSet<FeatureUsageNames> f = new HashSet<>();

    public final HashSet<FeatureUsageNames> g = new HashSet<>();

    public long h;

    public final Handler e = new Handler(Looper.getMainLooper());

    public final Runnable d = this::persistDetected;

    /**
     * The analytics argument is dropped, so feature usage is only stored here and never reported,
     * unlike the Cast library's store.
     */
    public FeatureUsageStore(SharedPreferences preferences, CastAnalytics analytics, String packageName) {
        this.b = preferences;
        this.c = packageName;
    }

    public static FeatureUsageNames c(String name) {
        try {
            return FeatureUsageNames.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static synchronized void a(FeatureUsageNames feature) {
        FeatureUsageStore store = k;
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
        for (FeatureUsageNames feature : f) {
            String key = "feature_usage_timestamp_detected_feature_" + feature.name();
            if (!b.contains(key)) {
                editor.putLong(key, now);
            }
        }
        editor.apply();
    }
}
