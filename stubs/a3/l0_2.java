// Stand-in for the Cast analytics step that receives the status-code dictionaries (a task success listener).
package a3;

import android.content.SharedPreferences;

import com.google.android.gms.internal.cast.c2_2;

public final class l0_2 implements q5.OnSuccessListener {

    public l0_2(c2_2 analytics, String packageName, int mode, SharedPreferences preferences) {
    }

    @Override
    public void n(Object result) {
    }
}
