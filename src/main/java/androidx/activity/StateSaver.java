/*
 * Builds the Bundle that a saved-state registry stores for one owner, and kind decides which class
 * target is cast to. Kind 0 records an ActivityResultRegistry's request codes, keys, launched keys
 * and pending results under fixed keys. Other kinds hand the work to the owner.
 */
package androidx.activity;

import android.os.Bundle;

import app.state.SavedStateProvider;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Saves state for one of three owners, chosen by kind; any kind other than 0 or 1 falls to the
 * default branch.
 */
public final class StateSaver implements SavedStateProvider {
    public final int kind;
    public final Object target;

    public StateSaver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Bundle saveState() {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                // Kind and target must agree: a target of another class throws ClassCastException
                // here.
                ComponentActivity owner = (ComponentActivity) target;
                Bundle bundle = new Bundle();
                ActivityResultRegistry activityResultRegistry = owner.n;
                LinkedHashMap keyToRc = activityResultRegistry.b;
                // Codes and keys come from the same LinkedHashMap, so both lists share its order
                // and index i pairs a code with its key.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(keyToRc.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(keyToRc.keySet()));
                // The ArrayList and Bundle copies separate the saved values from the registry's
                // live collections, so later registrations or results don't change what was saved.
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(activityResultRegistry.d));
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(activityResultRegistry.g));
                return bundle;
            case 1:
                SignInHubActivity signInHubActivity = (SignInHubActivity) target;
                while (SignInHubActivity.k(signInHubActivity.y.h.p)) {
                }
                signInHubActivity.z.d(androidx.lifecycle.LifecycleEvent.ON_STOP);
                // Returns an empty Bundle; nothing is saved for this owner.
                return new Bundle();
            default:
                return ((androidx.fragment.app.FragmentManager) target).R();
        }
    }
}
