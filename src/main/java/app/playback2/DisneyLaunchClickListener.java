/*
 * Acts on the join dialog's confirm button for part index of total. For the disney service it
 * stores the slot end, the background flag and the app intent on the request, makes the request
 * the connector's active one, and opens the handoff activity for result 9457. Any other service
 * gets a SlotClaimTask submitted to the connector's worker with the same inputs.
 */
package app.playback2;

import android.content.DialogInterface;
import android.content.Intent;

import com.normerel.app.DisneyHandoffActivity;

import org.json.JSONObject;

/**
 * The "Join channel" button of the join dialog. Disney+ sets its resume point in the handoff
 * activity (result 9457); a cast then goes on in the background. Every other service claims the
 * slot on the connector's worker.
 */
public final class DisneyLaunchClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final int total;
    public final Intent app;
    public final ClaimRequest request;
    public final ProviderConnector owner;
    public final String web;
    public final JSONObject message;
    public final boolean cast;

    public DisneyLaunchClickListener(int index, int total, Intent app, ClaimRequest request, ProviderConnector owner,
            String web, JSONObject message, boolean cast) {
        this.index = index;
        this.total = total;
        this.app = app;
        this.request = request;
        this.owner = owner;
        this.web = web;
        this.message = message;
        this.cast = cast;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProviderConnector owner = this.owner;
        ClaimRequest request = this.request;
        // A click for a request that is no longer current does nothing, so a late tap cannot
        // restart a finished or replaced request.
        if (!owner.isCurrent(request)) {
            return;
        }
        if (owner.service.equals("disney")) {
            request.endsAt = this.message.optLong("slotEnd");
            request.resolveInBackground = this.cast;
            request.launchIntent = this.app;
            owner.activeRequest = request;
            // Missing message fields fall back to 0 for slotStart and slotEnd through optLong, to
            // optString's default for name, and to -1.0 for storyStart.
            owner.activity.startActivityForResult(new Intent(owner.activity, DisneyHandoffActivity.class)
                    .putExtra("link", this.web).putExtra("slotStart", this.message.optLong("slotStart"))
                    .putExtra("slotEnd", this.message.optLong("slotEnd")).putExtra("part", this.index)
                    .putExtra("parts", this.total).putExtra("name", this.message.optString("name"))
                    .putExtra("storyStart", this.message.optDouble("storyStart", -1.0)), 9457);
            return;
        }
        // The Future is kept on the request, so cancelling the request can interrupt the claim.
        request.task = owner.worker.submit(new SlotClaimTask(this.index, this.total, this.app, request, owner, this.web,
                this.message, this.cast));
    }
}
