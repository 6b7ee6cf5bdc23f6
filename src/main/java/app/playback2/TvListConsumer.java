/*
 * Rebuilds the TV picker from a list of discovered receivers: one button per receiver, a
 * preselection when exactly one is found, and a refresh of the saved name for the receiver already
 * stored. Clicks go to a ClickHandler built with mode 1, the listener, the receiver and its shown
 * label.
 */
package app.playback2;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normerel.app.MainActivity;

import java.util.function.Consumer;

public final class TvListConsumer implements Consumer {
    public final MainActivity activity;
    public final ConnectionSaveCallback listener;
    public final EditText input;
    public final ServiceAddress[] selected;
    public final TextView status;
    public final LinearLayout container;


    public TvListConsumer(final LinearLayout container, final ServiceAddress[] selected, final MainActivity activity, final ConnectionSaveCallback listener, final EditText input, final TextView status) {
        this.container = container;
        this.selected = selected;
        this.activity = activity;
        this.listener = listener;
        this.input = input;
        this.status = status;
    }

    @Override
    public void accept(final Object object) {
        // The cast is unchecked, so a list of another element type fails only when an item is read
        // in the loop.
        final java.util.List<ServiceAddress> found = (java.util.List<ServiceAddress>) object;
        container.removeAllViews();
        // An empty or multi-item list clears any earlier selection.
        selected[0] = found.size() == 1 ? found.get(0) : null;
        for (final ServiceAddress item : found) {
            final Button button = new Button(activity);
            final String host = item.host;
            final String display = HelperUtils.sanitizeName(item.name);
            // Show the address too when several TVs share the same name.
            final long matches = found.stream().filter(new ObjectFilter(display, 2)).count();
            button.setText(matches > 1 ? display + "\n" + host : display);
            button.setAllCaps(false);
            // Keeps the stored name matched to the sanitized label whenever the saved host shows
            // up in the list.
            if (host.equals(activity.getSharedPreferences("tv-cast", Context.MODE_PRIVATE).getString("host", ""))) activity.getSharedPreferences("tv-cast", Context.MODE_PRIVATE).edit().putString("name", display).apply();
            button.setOnClickListener(new ClickHandler(1, listener, item, display));
            container.addView(button);
        }
        if (found.size() == 1 && input.getText().toString().trim().isEmpty()) input.setText(found.get(0).host);
        // An empty list leaves the status text unchanged and the container empty.
        if (!found.isEmpty()) status.setText("Tap your TV:");
    }
}
