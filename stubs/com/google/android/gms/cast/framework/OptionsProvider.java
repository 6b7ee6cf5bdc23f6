// Stand-in for the Cast framework's options provider type (OptionsProvider): the class the manifest names gives the Cast options.
package com.google.android.gms.cast.framework;

import android.content.Context;

import com.google.android.gms.internal.cast.u_2;

import java.util.List;

import session.SenderOptions;

public interface OptionsProvider {

    SenderOptions getCastOptions(Context context);

    List<u_2> getAdditionalSessionProviders(Context context);
}
