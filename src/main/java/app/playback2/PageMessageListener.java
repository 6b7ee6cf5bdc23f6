/*
 * Carries messages posted by the web page into the activity, and also serves as a cast session
 * listener. kind picks the role an instance plays, and target holds the object that role casts to.
 * onPostMessage accepts only main-frame messages while the activity is alive, parses them and
 * passes them to route, which dispatches on the type field to activity components. saveFile and
 * routeService handle the two routes that need more than one call. Every exception escaping a
 * route is swallowed here, and only the player route builds a reply itself.
 */
package app.playback2;

import android.net.Uri;
import android.webkit.WebView;

import app.playback2.CastController;
import app.playback2.PlayerBridge;
import app.playback2.TaskBridge;

import com.normerel.app.MainActivity;

import org.json.JSONObject;

/**
 * Kind 0 receives the page's messages posted to OurTvNative and routes each, by its "type", to
 * the handler that serves it. A message that is not a JSON object, or that names no known route,
 * is dropped. Kind 5 is the Google Cast session listener of a CastController.
 */
public final class PageMessageListener implements n3.WebViewCompat.WebMessageListener, j4.SessionManagerListener {
    /**
     * 0 selects the page-message role and 5 the session role. Any other value makes onPostMessage
     * and onSessionStarted do nothing.
     */
    public final int kind;
    /**
     * Must be a PlayerBridge when kind is 0 and a CastController when kind is 5, because each
     * callback casts it without a check.
     */
    public final Object target;

    public PageMessageListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onPostMessage(WebView view, String data, Uri sourceOrigin, boolean isMainFrame) {
        if (this.kind != 0 || !isMainFrame || data == null) {
            return;
        }
        PlayerBridge bridge = (PlayerBridge) this.target;
        MainActivity activity = bridge.activity;
        // A finishing or destroyed activity receives no calls, even for messages that are well
        // formed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        JSONObject message;
        try {
            // JSON arrays and scalar text fail here as well, so only objects reach route.
            message = new JSONObject(data);
        } catch (Exception malformed) {
            return;
        }
        try {
            route(bridge, activity, message);
        } catch (Exception ignored) {
        }
    }

    /** A started session answers the chooser's pending callback. */
    @Override
    public void onSessionStarted(j4.Session session) {
        if (this.kind == 5) {
            CastController.deliverResult((CastController) this.target);
        }
    }

    private static void route(PlayerBridge bridge, MainActivity activity, JSONObject message) throws Exception {
        String id = message.optString("id");
        switch (message.optString("type")) {
            case "play":
                // getJSONObject throws when options is missing, and onPostMessage swallows that,
                // so nothing plays and nothing replies.
                activity.playVideo(message.getJSONObject("options"));
                return;
            case "close":
                activity.closePlayer(true);
                return;
            case "player": {
                // The reply goes back as an ourtv-player event of type "command".
                if (!id.matches("[A-Za-z0-9-]{1,80}")) {
                    return;
                }
                JSONObject reply = new JSONObject().put("type", "command").put("id", id);
                try {
                    JSONObject args = message.optJSONObject("args");
                    // Only an IllegalArgumentException becomes an ok:false reply with its message.
                    // Any other exception, including a missing command string, escapes, and no
                    // reply is sent.
                    reply.put("ok", true).put("value", bridge.runCommand(message.getString("command"), args == null ? new JSONObject() : args));
                } catch (IllegalArgumentException error) {
                    reply.put("ok", false).put("error", error.getMessage());
                }
                bridge.dispatchEvent("ourtv-player", reply);
                return;
            }
            case "title":
                activity.updateTitle(message.optJSONObject("options"));
                return;
            case "captions":
                activity.applyCaptionStyle(message.getJSONObject("options"));
                return;
            case "reminders":
                activity.scheduleReminders(message.optJSONArray("reminders"));
                return;
            case "export":
                activity.exportFile(message.optString("name"), message.optString("json"));
                return;
            case "open-external":
                activity.openInExternalApp(id, message.optString("url"), message.optString("title"));
                return;
            case "cast-dialog":
                activity.showCastDialog(message.optString("target"), message.optString("mode"));
                return;
            case "service":
                // Missing data is replaced by an empty object, so handlers never receive null
                // here.
                routeService(activity, message.optString("service"), id, message.optString("action"),
                        message.optJSONObject("data") == null ? new JSONObject() : message.getJSONObject("data"));
                return;
            case "media-cast":
                if (activity.castManager != null) {
                    activity.castManager.handleMessage(id, message.optString("command"),
                            message.optJSONObject("payload") == null ? new JSONObject() : message.getJSONObject("payload"));
                }
                return;
            case "account":
                activity.googleSignIn.request(id, message.optString("apiKey"));
                return;
            case "update":
                activity.appUpdate.update(message.optString("url"));
                return;
            case "plex":
                activity.webMessageHandler.handleMessage(id, message.optString("method"), message);
                return;
            case "save-file":
                saveFile(activity, message.optString("path"), message.optString("json"));
                return;
            case "task-result":
                // While TaskBridge.instance is null, task messages are dropped rather than queued.
                if (TaskBridge.instance != null) {
                    TaskBridge.instance.completeTask(message);
                }
                return;
            case "task-fetch":
                if (TaskBridge.instance != null) {
                    TaskBridge.instance.handleFetch(message);
                }
                return;
            default:
        }
    }

    /**
     * Keeps one of the files the app origin serves back to the page (WebAssetClient mode 0):
     * saved channel lists, stored service metadata and the connection-migration status. Other
     * paths, text that is not JSON, and text over 24,000,000 chars are refused.
     */
    private static void saveFile(MainActivity activity, String path, String json) throws Exception {
        // matches requires the whole path to fit. For example, device-channels/index.json and
        // service-metadata/ab/movie-42.json pass, while uppercase letters, extra path segments or
        // an imported name over 54 characters fail.
        if (!path.matches("device-channels/(index|imported-[a-z0-9-]{1,54})\\.json|service-metadata/[a-z]{2,20}/(movie|series)-[0-9]{1,12}\\.json|connection-migration-status\\.json")
                || json.isEmpty() || json.length() > 24_000_000) {
            return;
        }
        // Parses the leading JSON value only to reject non-JSON text. The result is discarded, and
        // a parse failure aborts before any file is touched.
        new org.json.JSONTokener(json).nextValue();
        java.io.File file = new java.io.File(activity.getFilesDir(), path);
        file.getParentFile().mkdirs();
        // Writing to a .tmp file and then moving it means a failed write leaves the previous file
        // untouched, with only the .tmp left behind.
        java.io.File partial = new java.io.File(file.getPath() + ".tmp");
        java.nio.file.Files.write(partial.toPath(), json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.nio.file.Files.move(partial.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private static void routeService(MainActivity activity, String service, String id, String action, JSONObject data)
            throws Exception {
        // The three named services go to their own handlers first. Other services go through the
        // two client maps, and a service in neither map is dropped.
        if (service.equals("paramount")) {
            activity.castSessionPrimary.handleRequest(id, action, data);
        } else if (service.equals("hulu")) {
            activity.castSessionSecondary.handleRequest(id, action, data);
        } else if (service.equals("netflix")) {
            activity.downloadManager.handleRequest(id, action, data);
        } else if (activity.streamingClients.containsKey(service)) {
            ((app.playback2.ProviderConnector) activity.streamingClients.get(service)).handleRequest(id, action, data);
        } else if (activity.providerClients.containsKey(service)) {
            ((app.playback2.ProviderConnection) activity.providerClients.get(service)).handleRequest(id, action, data);
        }
    }
}
