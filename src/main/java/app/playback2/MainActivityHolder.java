/*
 * PathHandler built from the main activity, which it also keeps as a public field.
 */
package app.playback2;

import com.normerel.app.MainActivity;

public final class MainActivityHolder extends PathHandler {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }
}
