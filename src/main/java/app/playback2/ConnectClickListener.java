/*
 * Handles clicks for three unrelated screens, picked by the action code given at construction,
 * with the four Object slots cast to different types in each branch. Code 0 sets a shared flag,
 * closes a dialog and hands a ServiceAddress to a Consumer. Code 1 checks whether a streaming
 * sign-in left a session it can detect, through either a saved preference flag or a cookie. If it
 * finds one, it closes the connect activity with RESULT_OK; otherwise it shows a hint in a
 * TextView. Any other code applies a single-track override to the player and closes the track
 * dialog.
 */
package app.playback2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;
import android.app.Activity;

import com.normerel.app.ProviderConnectActivity;

import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * A caller must fill the slots in the order its action expects; a mismatch shows up only on click,
 * as a ClassCastException.
 */
public final class ConnectClickListener implements View.OnClickListener {

    /**
     * 0 and 1 pick their own branches; every other value runs the track-selection branch.
     */
    public final int action;

    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    public ConnectClickListener(final Object first, final Object second, final Object third, final Object fourth, final int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0: {
                final boolean[] array = (boolean[]) this.first;
                final AlertDialog alertDialog = (AlertDialog) this.second;
                final Consumer consumer = (Consumer) this.third;
                final ServiceAddress ipAddress = (ServiceAddress) this.fourth;
                // The one-element array is a flag shared by reference with whoever built this
                // listener, and it turns true before the dialog closes.
                array[0] = true;
                alertDialog.dismiss();
                // The consumer is called only after the dialog is dismissed.
                consumer.accept(ipAddress);
                break;
            }
            case 1: {
                final ProviderConnectActivity providerConnectActivity = (ProviderConnectActivity) this.first;
                final String s = (String) this.second;
                final TextView textView = (TextView) this.third;
                final String s2 = (String) this.fourth;
                // Writes the WebView cookie store to disk before the checks below, so a session
                // found here is also kept.
                CookieManager.getInstance().flush();
                final String id = s;
                // Each case either finishes with RESULT_OK and returns, or breaks to the hint
                // below. An id with no case of its own falls to default, which looks for a
                // non-empty media-user-token cookie.
                switch (id) {
                    case "disney":
                        // Two ids rely on a "connected" flag in their own preference file instead
                        // of cookies; a missing flag reads as false.
                        if (providerConnectActivity.getSharedPreferences("disney-connection", Context.MODE_PRIVATE).getBoolean("connected", false)) {
                            // The activity closes only when a session is found.
                            providerConnectActivity.setResult(Activity.RESULT_OK);
                            providerConnectActivity.finish();
                            return;
                        }
                        break;
                    case "crunchyroll": {
                        String cookies = null;
                        try {
                            cookies = CookieManager.getInstance().getCookie("https://www.crunchyroll.com/");
                        } catch (Exception e) {
                            // No readable cookies counts as not signed in.
                        }
                        // Signed in means the named cookie has a non-empty value: for example,
                        // etp_rt=abc passes, while a missing cookie falls through to the hint.
                        if (!HuluResumeUtils.getCookieValue(cookies, "etp_rt").isEmpty()) {
                            providerConnectActivity.setResult(Activity.RESULT_OK);
                            providerConnectActivity.finish();
                            return;
                        }
                        break;
                    }
                    case "plex":
                        if (!HuluResumeUtils.getCookieValue(CookieManager.getInstance().getCookie("https://watch.plex.tv/"), "plex_tv_auth").isEmpty()) {
                            providerConnectActivity.setResult(Activity.RESULT_OK);
                            providerConnectActivity.finish();
                            return;
                        }
                        break;
                    case "prime":
                        if (AmazonLinks.hasSessionCookies(AmazonLinks.getAmazonCookies())) {
                            providerConnectActivity.setResult(Activity.RESULT_OK);
                            providerConnectActivity.finish();
                            return;
                        }
                        break;
                    case "hbomax":
                        if (WatchSessionUtils.hasSessionCookies(WatchSessionUtils.getCookies())) {
                            providerConnectActivity.setResult(Activity.RESULT_OK);
                            providerConnectActivity.finish();
                            return;
                        }
                        break;
                    case "peacock":
                        final Pattern assetPathPattern = PeacockLinks.assetPathPattern;
                        if (providerConnectActivity.getSharedPreferences("peacock-resume", Context.MODE_PRIVATE).getBoolean("connected", false)) {
                            providerConnectActivity.setResult(Activity.RESULT_OK);
                            providerConnectActivity.finish();
                            return;
                        }
                        break;
                    default:
                        if (!HuluResumeUtils.getCookieValue(AppleTvPlayback.readCookies(), "media-user-token").isEmpty()) {
                            providerConnectActivity.setResult(Activity.RESULT_OK);
                            providerConnectActivity.finish();
                            return;
                        }
                        break;
                }
                // Reached only when no session was found. The activity stays open and s2 leads the
                // message, so the user can sign in and tap again.
                textView.setText((CharSequence) s2.concat(" does not show a signed-in session yet. Sign in and choose a profile, then tap Done."));
                break;
            }
            default: {
                final d3.TrackSelectionAdapter trackAdapter = (d3.TrackSelectionAdapter) this.first;
                final u0.Player boundPlayer = (u0.Player) this.second;
                final u0.TrackGroup trackGroup = (u0.TrackGroup) this.third;
                final d3.TrackInformation trackInfo = (d3.TrackInformation) this.fourth;
                final o.BasePlayer player = (o.BasePlayer) boundPlayer;
                // Nothing happens unless e(29) is true; in that case the dialog also stays open.
                if (player.e(29)) {
                    final app.playback.ExoPlayerImpl exoPlayer = (app.playback.ExoPlayerImpl) player;
                    final o1.Parameters j = exoPlayer.I();
                    // getClass() throws NullPointerException if I() returned null, before any
                    // builder is made.
                    j.getClass();
                    // The builder starts from the current parameters, so only the override and the
                    // l(...) call change before V applies it.
                    final o1.ParametersBuilder builder = new o1.ParametersBuilder(j);
                    builder.f(new u0.TrackSelectionOverride(trackGroup, t5.ImmutableList.o(trackInfo.b)));
                    builder.l(trackInfo.a.b.c, false);
                    exoPlayer.V(builder.a());
                    final String c = trackInfo.c;
                    // Only when the adapter's e is 0 is the chosen label c stored at index 1 of
                    // f.s.d; other values leave it as it was.
                    switch (trackAdapter.e) {
                        case 0:
                            trackAdapter.f.s.d[1] = c;
                            break;
                        default:
                            break;
                    }
                    trackAdapter.d.x.dismiss();
                    break;
                }
                break;
            }
        }
    }
}
