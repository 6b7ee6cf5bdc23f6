// Stand-in for the Credential Manager's "Sign in with Google" request: no Google account is on the device unless a test or the launcher's account step supplies an ID token.
package androidx.credentials;

import android.content.Context;
import android.os.Bundle;

public final class CredentialManager {
    private static volatile String idToken;

    private CredentialManager() {
    }

    /** For tests and the launcher: the ID token the next sign-in returns, or null for no account. */
    public static void setGoogleIdToken(String token) {
        idToken = token;
    }

    /** The Google ID token for the request the bundle describes; throws when no account is there. */
    public static String getGoogleIdToken(Context context, Bundle request) {
        String token = idToken;
        if (token == null) {
            throw new IllegalStateException("NO_CREDENTIAL");
        }
        return token;
    }
}
