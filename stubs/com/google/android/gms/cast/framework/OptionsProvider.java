// Stand-in for the Cast framework's options provider type (OptionsProvider): the class the manifest names gives the Cast options.
package com.google.android.gms.cast.framework;

import android.content.Context;

import com.google.android.gms.internal.cast.SessionProvider;

import java.util.List;

import session.SenderOptions;

public interface OptionsProvider {

    SenderOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
