/*
 * Handles clicks for many screens, picked by the action code given at construction, with target
 * cast to a different type in each branch. Codes 0 to 5 close a dialog, cancel a handoff, finish a
 * connect flow, start reading profiles in a WebView, start a device scan, or ask before forgetting
 * paired phones. Codes 6 to 9 and the default act on the player controls. They toggle a control,
 * reset the audio or text track selection, open a settings sub-list, or handle the overflow
 * buttons.
 */
package app.playback2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.normerel.app.DisneyHandoffActivity;
import com.normerel.app.HuluConnectActivity;
import com.normerel.app.ParamountConnectActivity;
import com.normerel.app.R;
import com.normerel.app.TvCastReceiverActivity;

public final class ViewActionListener implements View.OnClickListener {

    /**
     * Values 0 to 9 have their own branches; every larger or negative value runs the default
     * branch.
     */
    public final int action;

    public final Object target;

    public ViewActionListener(final int action, final Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((Dialog) this.target).dismiss();
                break;
            case 1: {
                final DisneyHandoffActivity disneyHandoffActivity = (DisneyHandoffActivity) this.target;
                // finished is set before the result and finish, so it is already true when the
                // activity closes.
                disneyHandoffActivity.finished = true;
                // The "canceled" extra marks this as a cancel the user chose.
                disneyHandoffActivity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("canceled", true));
                disneyHandoffActivity.finish();
                break;
            }
            case 2: {
                final HuluConnectActivity huluConnectActivity = (HuluConnectActivity) this.target;
                huluConnectActivity.checkProfileAndFinish();
                break;
            }
            case 3: {
                final ParamountConnectActivity paramountConnectActivity = (ParamountConnectActivity) this.target;
                final String url = paramountConnectActivity.webView.getUrl();
                // With no page loaded, or a page off the expected site, only the hint changes and
                // no script runs.
                if (url == null || !ParamountConnectActivity.isParamountUrl(Uri.parse(url))) {
                    paramountConnectActivity.statusText.setText("Open Paramount+'s page and sign in first.");
                    break;
                } else {
                    // Each tap gets a new generation number, and the callback receives the number
                    // current at this tap.
                    final int generation = ++paramountConnectActivity.generation;
                    paramountConnectActivity.statusText.setText("Reading your Paramount+ profiles…");
                    // The script returns STARTED at once and fills a window object later, ending
                    // in READY, SIGNED_OUT or FAILED. It keeps ids only as 1 to 20 digits, cuts
                    // names to 40 characters, and drops deleted profiles and those of another
                    // user.
                    paramountConnectActivity.webView.evaluateJavascript("(()=>{if(location.protocol!=='https:'||!['www.paramountplus.com','paramountplus.com'].includes(location.hostname))return 'WRONG_ORIGIN';const r=window.__ourtvParamount={state:'PENDING'};const n=v=>/^[0-9]{1,20}$/.test(String(v))?String(v):'';fetch('/user-profile/xhr/user/',{headers:{'x-requested-with':'XMLHttpRequest'}}).then(x=>x.ok?x.json():null).then(j=>{const a=j&&j.activeProfile;const list=j&&Array.isArray(j.profiles)?j.profiles:[];r.userId=n(a&&a.userId);r.active=n(a&&a.id);r.profiles=list.filter(p=>p&&!p.isDeleted&&n(p.id)&&n(p.userId)===r.userId).map(p=>({id:n(p.id),name:typeof p.name==='string'?p.name.slice(0,40):''}));r.state=r.userId&&r.profiles.length?'READY':'SIGNED_OUT';}).catch(()=>{r.state='FAILED';});return 'STARTED';})()",
                            new ParamountResultCallback(paramountConnectActivity, generation));
                    break;
                }
            }
            case 4:
                ((DeviceScanStarter) this.target).run();
                break;
            case 5: {
                final TvCastReceiverActivity tvCastReceiverActivity = (TvCastReceiverActivity) this.target;
                // Cancel has no listener and only closes the dialog; Forget hands the reset to
                // ResetDialogListener with code 1.
                new AlertDialog.Builder(tvCastReceiverActivity).setTitle("Forget paired phones?").setMessage("Phones will need approval again. Your channels and streaming sign-ins are kept.").setNegativeButton("Cancel", null).setPositiveButton("Forget", new ResetDialogListener(tvCastReceiverActivity, 1)).show();
                break;
            }
            case 6: {
                final d3.PlayerControlView controls = (d3.PlayerControlView) this.target;
                // Passes the negation of x0_3, so each tap flips between the two states.
                controls.o(!controls.x0_3);
                break;
            }
            case 7: {
                final d3.TrackSelectionAdapter trackAdapter = (d3.TrackSelectionAdapter) this.target;
                final d3.PlayerControlView controls = trackAdapter.f;
                final u0.Player player = controls.w0;
                // Without a player, or when e(29) is false, the click does nothing and the dialog
                // stays open.
                if (player != null && ((o.BasePlayer) player).e(29)) {
                    final o1.Parameters currentParams = ((app.playback.ExoPlayerImpl) controls.w0).I();
                    final u0.Player activePlayer = controls.w0;
                    final o1.Parameters params = currentParams;
                    params.getClass();
                    final o1.ParametersBuilder builder = new o1.ParametersBuilder(params);
                    // Works on type 1, the audio type used in runCommand. After applying, it
                    // resets index 1 of s.d to the auto label.
                    builder.b(1);
                    builder.l(1, false);
                    ((app.playback.ExoPlayerImpl) activePlayer).V(builder.a());
                    controls.s.d[1] = controls.getResources().getString(R.string.exo_track_selection_auto);
                    controls.x.dismiss();
                    break;
                }
                break;
            }
            case 8: {
                final d3.SettingViewHolder holder = (d3.SettingViewHolder) this.target;
                final d3.PlayerControlView controls = holder.w;
                final h3.RecyclerAdapter boundAdapter = holder.r;
                // position stays -1 unless the holder is bound to the adapter currently attached to its
                // RecyclerView. Any other value, including -1, ends in dismissing the dialog.
                int position = -1;
                findPosition:
                {
                    if (boundAdapter != null) {
                        final RecyclerView recyclerView = holder.q;
                        if (recyclerView != null) {
                            final h3.RecyclerAdapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                final int adapterPosition = holder.q.D(holder);
                                if (adapterPosition != -1 && holder.r == adapter) {
                                    position = adapterPosition;
                                    break findPosition;
                                }
                                // An attached adapter that differs from the bound one leaves
                                // position at -1.
                                break findPosition;
                            }
                        }
                    }
                    position = -1;
                }
                final View anchor = controls.M;
                // Row 0 opens subListAdapter and row 1 opens trackAdapter at the anchor; any other
                // row closes the dialog.
                if (position == 0) {
                    final d3.SubSettingsAdapter subListAdapter = controls.t;
                    // getClass() throws NullPointerException here if anchor is null, before e is
                    // called.
                    anchor.getClass();
                    controls.e(subListAdapter, anchor);
                    break;
                }
                if (position == 1) {
                    final d3.TrackSelectionAdapter trackAdapter = controls.v;
                    anchor.getClass();
                    controls.e(trackAdapter, anchor);
                    break;
                }
                controls.x.dismiss();
                break;
            }
            case 9: {
                final d3.TrackSelectionAdapter trackAdapter = (d3.TrackSelectionAdapter) this.target;
                final d3.PlayerControlView controls = trackAdapter.f;
                final u0.Player player = controls.w0;
                if (player != null && ((o.BasePlayer) player).e(29)) {
                    final o1.Parameters currentParams = ((app.playback.ExoPlayerImpl) controls.w0).I();
                    final u0.Player activePlayer = controls.w0;
                    final o1.Parameters params = currentParams;
                    params.getClass();
                    final o1.ParametersBuilder builder = new o1.ParametersBuilder(params);
                    // Works on type 3, the text type, and closes the dialog after applying; unlike
                    // the audio reset, no label is recorded here.
                    builder.b(3);
                    builder.e();
                    builder.i(null);
                    builder.k();
                    ((app.playback.ExoPlayerImpl) activePlayer).V(builder.a());
                    controls.x.dismiss();
                    break;
                }
                break;
            }
            // Every code above 9 lands here, so target must then be a d3.PlayerControlViewLayoutManager. g() runs for any
            // clicked view.
            default: {
                final d3.PlayerControlViewLayoutManager layoutManager = (d3.PlayerControlViewLayoutManager) this.target;
                layoutManager.g();
                // The overflow show and hide buttons start r and s respectively; any other id only
                // gets g().
                if (view.getId() == R.id.exo_overflow_show) {
                    layoutManager.r.start();
                    break;
                }
                if (view.getId() == R.id.exo_overflow_hide) {
                    layoutManager.s.start();
                    break;
                }
                break;
            }
        }
    }
}
