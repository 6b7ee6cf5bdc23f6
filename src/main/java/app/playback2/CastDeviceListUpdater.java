/*
 * Keeps the device-picker dialog's button list current for as long as the dialog is showing. Each
 * run collects routes from e3.MediaRouter, keeps only those that pass the filter and sorts them by
 * name. It then builds a signature string from the fixed receiver list and the kept routes. The
 * buttons below the container's first child are rebuilt only when that signature differs from the
 * one stored in lastSignature[0]. The task then reposts itself on the controller's handler every
 * 1500 ms, and the loop stops once the dialog is no longer showing.
 */
package app.playback2;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.CastDevice;
import com.normerel.app.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;


public final class CastDeviceListUpdater implements Runnable {

    public final CastController host;

    public final AlertDialog dialog;

    public final e3.MediaRouteSelector selector;

    /**
     * Receiver entries that always get buttons ahead of the routes. A route is dropped when
     * TrackOrHostFilter(1, device) matches any of these entries, so a device listed here is not
     * shown twice.
     */
    public final ArrayList devices;

    /**
     * The last signature is kept in slot 0 of an array passed in by the caller, so it lasts across
     * runs of this task.
     */
    public final String[] lastSignature;

    public final LinearLayout container;

    /**
     * Passed by reference to every button listener, so all buttons share one array.
     */
    public final boolean[] checkedState;

    public final Consumer onSelect;

    public final ResultCallback chooser;

    public final TextView statusText;

    public CastDeviceListUpdater(CastController castController, AlertDialog alertDialog, e3.MediaRouteSelector routeSelector, ArrayList devices, String[] lastSignature, LinearLayout linearLayout, boolean[] checkedState, Consumer consumer, ResultCallback resultCallback, TextView textView) {
        this.host = castController;
        this.dialog = alertDialog;
        this.selector = routeSelector;
        this.devices = devices;
        this.lastSignature = lastSignature;
        this.container = linearLayout;
        this.checkedState = checkedState;
        this.onSelect = consumer;
        this.chooser = resultCallback;
        this.statusText = textView;
    }

    @Override
    public final void run() {
        Object focusedTag;
        LinearLayout linearLayout;
        CastController castController = this.host;
        MainActivity mainActivity = castController.activity;
        AlertDialog alertDialog = this.dialog;
        // A hidden dialog skips the repost at the end, which ends the refresh loop.
        if (alertDialog.isShowing()) {
            List routes;
            // Without a cast context no routes are listed, but receiver buttons are still built
            // from the devices field.
            if (castController.castContext == null) {
                routes = Collections.EMPTY_LIST;
            } else {
                e3.MediaRouter.b();
                routes = e3.MediaRouter.c().i;
            }
            e3.MediaRouteSelector routeSelector = this.selector;
            // This local list shadows the devices field: it collects routes, while this.devices
            // keeps the receivers.
            ArrayList devices = new ArrayList();
            Iterator it = routes.iterator();
            while (it.hasNext()) {
                e3.RouteInfo session = (e3.RouteInfo) it.next();
                CastDevice device = CastDevice.b(session.s);
                e3.MediaRouter.b();
                e3.RouteInfo defaultRoute = e3.MediaRouter.c().v;
                // This check runs inside the loop, so an empty route list never reaches the
                // exception.
                if (defaultRoute == null) {
                    throw new IllegalStateException("There is no default route.  The media router has not yet been fully initialized.");
                }
                if (defaultRoute == session) {
                    continue;
                }
                e3.MediaRouter.b();
                // Only video-capable Cast routes not already listed as receivers
                if (e3.MediaRouter.c().w != session && session.f(routeSelector) && device != null && device.o.a(1) && this.devices.stream().noneMatch(new TrackOrHostFilter(1, device))) {
                    devices.add(session);
                }
            }
            // Sorts on the string key from ValueMapper(0) with case ignored, so the button order
            // does not depend on capitalisation.
            devices.sort(Comparator.comparing(new ValueMapper(0), String.CASE_INSENSITIVE_ORDER));
            // Receiver keys joined by "|" are followed directly by route keys joined by "|". For
            // example, receivers mapped to "a" and "b" and a route mapped to "x" give "a|bx". Any
            // change in membership, order or key forces a rebuild.
            String signature = (String) this.devices.stream().map(new ValueMapper(1)).collect(Collectors.joining("|")) + ((String) devices.stream().map(new ValueMapper(2)).collect(Collectors.joining("|")));
            String[] signatureHolder = this.lastSignature;
            // Rebuild the buttons only when the list changed
            if (!signature.equals(signatureHolder[0])) {
                signatureHolder[0] = signature;
                // The focused view's tag is read before the buttons are removed, so a new button
                // with the same tag can take focus back.
                if (alertDialog.getCurrentFocus() == null) {
                    focusedTag = null;
                } else {
                    focusedTag = alertDialog.getCurrentFocus().getTag();
                }
                // Removes every child except index 0, which stays across rebuilds.
                while (true) {
                    linearLayout = this.container;
                    if (linearLayout.getChildCount() <= 1) {
                        break;
                    }
                    linearLayout.removeViewAt(1);
                }
                Iterator it2 = this.devices.iterator();
                while (it2.hasNext()) {
                    ServiceAddress serviceAddress = (ServiceAddress) it2.next();
                    Button button = new Button(mainActivity);
                    String receiverName = serviceAddress.name;
                    String hostAddress = serviceAddress.host;
                    button.setText(HelperUtils.sanitizeName(receiverName) + "\nPlayDeck receiver");
                    button.setAllCaps(false);
                    // The host address serves as the tag that focus restoration compares with
                    // focusedTag.
                    button.setTag(hostAddress);
                    linearLayout.addView(button);
                    if (hostAddress.equals(focusedTag)) {
                        button.requestFocus();
                    }
                    button.setOnClickListener(new ConnectClickListener(this.checkedState, alertDialog, this.onSelect, serviceAddress, 0));
                }
                Iterator it3 = devices.iterator();
                while (it3.hasNext()) {
                    e3.RouteInfo route = (e3.RouteInfo) it3.next();
                    Button routeButton = new Button(mainActivity);
                    String routeName = route.d;
                    String id  = route.c;
                    routeButton.setText(routeName);
                    routeButton.setAllCaps(false);
                    routeButton.setTag(id);
                    // A route whose g flag is false gets a button that shows but cannot be
                    // clicked.
                    routeButton.setEnabled(route.g);
                    linearLayout.addView(routeButton);
                    if (id.equals(focusedTag)) {
                        routeButton.requestFocus();
                    }
                    routeButton.setOnClickListener(new CastChooserClickListener(this, this.checkedState, this.chooser, alertDialog, route));
                }
                String status;
                // With no onSelect consumer, the text depends only on whether routes were found.
                // Otherwise the searching text appears only when both receivers and routes are
                // empty.
                if (this.onSelect == null) {
                    if (devices.isEmpty()) {
                        status = "No Google Cast TVs or displays found yet. Keep the TV awake and on the same Wi-Fi as your phone.";
                    } else {
                        status = "Choose a TV or display. Audio-only speakers are not listed.";
                    }
                } else if (devices.isEmpty() && this.devices.isEmpty()) {
                    status = "Looking for TVs on your Wi-Fi. Keep Google Cast devices awake, or open PlayDeck on a Fire / Android TV.";
                } else {
                    status = "Choose a TV. Google Cast plays compatible video sources; PlayDeck receivers can also open supported TV apps.";
                }
                this.statusText.setText(status);
            }
            // Reposts on every showing run, even when the signature is unchanged and nothing was
            // rebuilt.
            castController.handler.postDelayed(this, 1500L);
        }
    }
}
