/*
 * Works out a resume position for a guide slot and hands the outcome back to the provider. When a
 * ready slot is wanted, run checks the cast receiver first. Then, only while the request is live
 * and the current time lies inside the slot, it picks a lookup by provider type and service. The
 * result is recorded with writeResumeStatus and either delivered directly or passed to a
 * DeferredTask on the UI thread. Failures go to ClaimReplyTask.
 */
package app.playback2;

import android.content.Intent;

import com.google.android.gms.internal.cast.GuideSlotUtils;

import metadata.ServiceMetadata;

import org.json.JSONObject;

public final class SlotClaimTask implements Runnable {
    public final ProviderConnector provider;
    public final boolean wantsSlot;
    public final ClaimRequest request;
    public final JSONObject slot;
    public final String contentId;
    public final int maxWidth;
    public final int maxHeight;
    public final Intent intent;

    public SlotClaimTask(int maxWidth, int maxHeight, Intent intent, ClaimRequest request, ProviderConnector provider, String contentId, JSONObject slot, boolean wantsSlot) {
        this.provider = provider;
        this.wantsSlot = wantsSlot;
        this.request = request;
        this.slot = slot;
        this.contentId = contentId;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.intent = intent;
    }

    @Override
    public final void run() {
        ProviderConnector provider = this.provider;
        boolean requireReady = this.wantsSlot;
        ClaimRequest request = this.request;
        JSONObject entry = this.slot;
        String episodeId = this.contentId;
        int maxWidth = this.maxWidth;
        int maxHeight = this.maxHeight;
        Intent intent = this.intent;
        try {
            // The receiver is checked only when wantsSlot is set. A non-null error is reported on
            // the UI thread, and nothing else runs.
            String receiverError = requireReady ? TvCastHelper.checkReceiverError(provider.activity) : null;
            if (receiverError != null) {
                provider.activity.runOnUiThread(new DeferredReport(provider, request, receiverError, 1));
                return;
            }
            // -1 means no position. It remains when the request was cancelled, the thread was
            // interrupted or the slot is not current.
            long resumeSeconds = -1;
            if (!request.cancelled && !Thread.currentThread().isInterrupted() && ConnectBridge.isInSlot(entry, System.currentTimeMillis())) {
                boolean isPrime = provider.isPrime;
                if (isPrime && requireReady) {
                    // This branch computes the position from the slot bounds and the current time,
                    // with no lookup.
                    resumeSeconds = GuideSlotUtils.resumeSeconds(entry.getLong("slotStart"), entry.getLong("slotEnd"), System.currentTimeMillis(), 12L);
                } else if (isPrime) {
                    TimestampHolder timestampHolder = AmazonLinks.reportPlaybackStop(episodeId, ServiceMetadata.catalogRequest(entry), entry.getLong("slotStart"), entry.getLong("slotEnd"));
                    if (timestampHolder != null)
                        resumeSeconds = timestampHolder.timestamp;
                } else if (provider.service.equals("hbomax")) {
                    resumeSeconds = WatchSessionUtils.getResumeSeconds(entry.getLong("slotStart"), entry.getLong("slotEnd"), episodeId);
                } else if (provider.service.equals("peacock")) {
                    // Only an ACCEPTED result with a non-negative timestamp is used; otherwise -1
                    // remains.
                    TimedRecord recorded = PeacockLinks.runBookmark(provider.activity, episodeId, entry.getLong("slotStart"), entry.getLong("slotEnd"), new CancelCondition(provider, request, 2));
                    if ((PairingResult) recorded.source == PairingResult.ACCEPTED && recorded.timestamp >= 0)
                        resumeSeconds = recorded.timestamp;
                } else if (provider.service.equals("crunchyroll")) {
                    resumeSeconds = CrunchyrollHelper.fetchCrunchyrollTimestamp(provider.activity, episodeId, entry.getLong("slotStart"), entry.getLong("slotEnd"), maxWidth, maxHeight, new CancelCondition(provider, request, 3));
                } else {
                    resumeSeconds = AppleTvPlayback.getResumePosition(provider.activity, episodeId, entry.getLong("slotStart"), entry.getLong("slotEnd"), new CancelCondition(provider, request, 4));
                }
            }
            // The status is ACCEPTED exactly when a non-negative position was found.
            provider.writeResumeStatus(resumeSeconds, resumeSeconds >= 0 ? "ACCEPTED" : "REJECTED");
            if (requireReady && resumeSeconds >= 0) {
                // fetchAndDeliver runs on this thread, unlike the other outcomes, which are posted
                // to the UI thread.
                provider.fetchAndDeliver(request, resumeSeconds);
                return;
            }
            provider.activity.runOnUiThread(new DeferredTask(provider, request, entry, resumeSeconds, intent));
        } catch (Exception e) {
            // Any exception, including a JSONException when slotStart or slotEnd is missing, ends
            // in ClaimReplyTask kind 1.
            provider.activity.runOnUiThread(new ClaimReplyTask(provider, request, 1));
        }
    }
}
