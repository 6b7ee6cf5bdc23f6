/*
 * Provides Cast sender settings for the app. No extra session providers are returned.
 * getCastOptions builds a SenderOptions from a fixed identifier string, empty lists, a new
 * LaunchSettings and the SenderOptions default media, logging and discovery configs. It throws if
 * the default media options are absent.
 */
package com.normerel.app;

import android.content.Context;

import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.internal.cast.SessionProvider;

import launch.LaunchSettings;

import session.DiscoveryConfig;
import session.LoggingConfig;
import session.SenderOptions;

import java.util.ArrayList;
import java.util.List;

import media.MediaOptions;

public final class OurTvCastOptions implements OptionsProvider {

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No additional session providers are supplied.
        return null;
    }

    @Override
    public SenderOptions getCastOptions(Context context) {
        ArrayList additionalAppIds = new ArrayList<>();
        LaunchSettings launchSettings = new LaunchSettings();
        ArrayList extraIds = new ArrayList<>();
        MediaOptions mediaOptions = SenderOptions.defaultMediaOptions;
        // The default media options are required, and a missing value stops option creation with a
        // NullPointerException.
        if (mediaOptions == null) {
            throw new NullPointerException("use Optional.orNull() instead of Optional.or(null)");
        }
        LoggingConfig loggingConfig = SenderOptions.defaultLoggingConfig;
        DiscoveryConfig discoveryConfig = SenderOptions.defaultDiscoveryConfig;
        // The positional arguments follow the SenderOptions constructor order, and the two lists
        // stay empty.
        return new SenderOptions("CC1AD845", additionalAppIds, false, launchSettings, true, mediaOptions, true,
                0.05000000074505806, false, false, false, extraIds, true, false, loggingConfig, discoveryConfig,
                false, false);
    }
}
