/*
 * Dialog click handler that starts a ResumeSyncTask on the bridge's executor for a pending
 * request. It passes the intent, data, request JSON and resume flag through unchanged.
 */
package app.playback2;

import android.content.DialogInterface;
import android.content.Intent;

import app.playback.ResumeSyncTask;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class DeviceSelectListener implements DialogInterface.OnClickListener {
    public final ConnectBridge bridge;
    public final boolean resumeFlag;
    public final ByteOrStringData data;
    public final Intent intent;
    public final PendingRequest request;
    public final JSONObject requestJson;

    public DeviceSelectListener(Intent intent, ByteOrStringData data, PendingRequest request, ConnectBridge bridge, JSONObject requestJson, boolean resumeFlag) {
        this.bridge = bridge;
        this.request = request;
        this.requestJson = requestJson;
        this.resumeFlag = resumeFlag;
        this.data = data;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ConnectBridge connectBridge = this.bridge;
        PendingRequest pendingRequest = this.request;
        // A request the bridge no longer treats as active is ignored, so a click after that starts
        // no work.
        if (!connectBridge.isActive(pendingRequest)) {
            return;
        }
        // The Future is stored on the request. The bridge's executor field must be an
        // ExecutorService or the cast fails.
        pendingRequest.future = ((ExecutorService) connectBridge.executor).submit(new ResumeSyncTask(this.intent, this.data, pendingRequest, connectBridge, this.requestJson, this.resumeFlag));
    }
}
