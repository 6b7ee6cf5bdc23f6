// Stand-in for androidx.activity.result's ActivityResult (g = result code, h = data).
package c;

import android.content.Intent;

public final class a_2 {
    public int g;
    public Intent h;
}
