// Stand-in for play-services-auth's SignInHubActivity (a fragment activity: y = fragments, z = fragment lifecycle).
package com.google.android.gms.auth.api.signin.internal;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.d0_2;
import androidx.fragment.app.q_2;
import androidx.lifecycle.LifecycleRegistry;

public class SignInHubActivity extends ComponentActivity {
    public final FragmentController y = new FragmentController(new q_2());
    public final LifecycleRegistry z = new LifecycleRegistry();

    public static boolean k(d0_2 manager) {
        return false;
    }
}
