// Stand-in for the Play services sign-in options (GoogleSignInOptions), read back from their stored JSON.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInOptions {

    public static GoogleSignInOptions b(String jsonString) throws JSONException {
        if (jsonString == null) {
            return null;
        }
        new JSONObject(jsonString);
        // The parsed JSON is dropped: scopes, account and flags are not read back, unlike the
        // library.
        return new GoogleSignInOptions();
    }
}
