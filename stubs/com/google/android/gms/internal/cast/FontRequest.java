// Stand-in for androidx.core's FontRequest: provider authority, package, query and certificates must be given.
package com.google.android.gms.internal.cast;

import java.util.List;

public final class FontRequest {

    public FontRequest(String providerAuthority, String providerPackage, String query, List<List<byte[]>> certificates) {
        if (providerAuthority == null || providerPackage == null || query == null || certificates == null) {
            throw new NullPointerException();
        }
    }
}
