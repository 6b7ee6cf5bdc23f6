// Stand-in for the Cast analytics step that receives the status-code dictionaries (a task success listener).
package a3;

import android.content.SharedPreferences;

import com.google.android.gms.internal.cast.CastAnalytics;

public final class StatusCodesListener implements q5.OnSuccessListener {

    public StatusCodesListener(CastAnalytics analytics, String packageName, int mode, SharedPreferences preferences) {
    }

    @Override
    public void n(Object result) {
    }
}
