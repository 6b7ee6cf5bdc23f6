// Stand-in for the Cast feature-usage names (the features whose use is recorded).
package com.google.android.gms.internal.cast;

public enum FeatureUsageNames {
    CAST_CONTEXT
}
