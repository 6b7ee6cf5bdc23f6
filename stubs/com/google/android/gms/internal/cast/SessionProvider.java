// Stand-in for the Cast framework's additional session provider type (SessionProvider); the app adds none.
package com.google.android.gms.internal.cast;

public class SessionProvider {
}
