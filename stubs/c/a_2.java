// Stand-in for androidx.activity.result's ActivityResult (g = result code, h = data).
package c;

import android.content.Intent;

public final class a_2 {
    public final int g;
    public final Intent h;

    public a_2(int resultCode, Intent data) {
        this.g = resultCode;
        this.h = data;
    }
}
