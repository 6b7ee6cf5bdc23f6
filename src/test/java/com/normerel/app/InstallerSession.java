/*
 * Replaces the package installer session under Robolectric so that commit holds its status
 * receiver instead of reporting a result.
 */
package com.normerel.app;

import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

/**
 * A PackageInstaller session that, as the system's, answers its commit only once the install is
 * done: it keeps the status intent, and the launcher's `installer` step (or a test) answers it.
 */
@Implements(PackageInstaller.Session.class)
public class InstallerSession extends ShadowPackageInstaller.ShadowSession {
    /**
     * Static, so it holds the receiver of the last commit in the JVM and keeps it until
     * overwritten.
     */
    public static IntentSender committed;

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        // Super is not called, so no status is sent until a caller answers this receiver.
        committed = statusReceiver;
    }
}
