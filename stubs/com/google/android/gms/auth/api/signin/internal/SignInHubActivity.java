// Stand-in for play-services-auth's SignInHubActivity (a fragment activity: y = fragments, z = fragment lifecycle).
package com.google.android.gms.auth.api.signin.internal;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleRegistry;

public class SignInHubActivity extends ComponentActivity {
    public FragmentController y;
    public LifecycleRegistry z;

    public static boolean k(FragmentManager manager) {
        return false;
    }
}
