// Stand-in for androidx.activity.result's ActivityResult (g = result code, h = data).
package c;

import android.content.Intent;

public final class ActivityResult {
    public int g;
    public Intent h;
}
