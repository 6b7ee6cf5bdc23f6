// Stand-in for the Play services sign-in options (GoogleSignInOptions), read back from their stored JSON.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInOptions {

    public final JSONObject json;

    private GoogleSignInOptions(JSONObject json) {
        this.json = json;
    }

    public static GoogleSignInOptions b(String jsonString) throws JSONException {
        if (jsonString == null) {
            return null;
        }
        return new GoogleSignInOptions(new JSONObject(jsonString));
    }
}
