/*
 * Runnable with two jobs chosen by mode. Mode 0 forwards a load error, with its resolved window
 * index and period id, to the sink's event listener. Mode 1 pushes a resume position for the
 * current guide slot to a streaming service, first through TaskBridge and otherwise through direct
 * HTTP requests, and records the result. It then posts a follow-up with runOnUiThread: a
 * PostedTask when the slot is no longer current, an ApiCallTask on a cast error, a ResumeRunner,
 * or a LookupTask after casting.
 */
package app.playback;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import account.Profile;
import app.playback2.ApiCallTask;
import app.playback2.HuluResumeUtils;
import app.playback2.IntSink;
import app.playback2.PendingRequest;
import app.playback2.LookupTask;
import app.playback2.ResumeRunner;
import app.playback2.ResumeUtils;
import app.playback2.SwitchedCallback;
import app.playback2.TaskBridge;
import app.playback2.ByteOrStringData;
import app.playback2.ConnectBridge;
import app.playback2.TvCastHelper;
import app.resume.ResumeOutcome;
import app.source.LoadData;
import app.source.LoadInfo;
import app.source.PeriodId;
import util.TextHelpers;

import com.normerel.app.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ResumeSyncTask implements Runnable {
    /**
     * Selects the branch in run; the five Object fields and flag are shared slots whose meaning
     * depends on mode, as each constructor shows.
     */
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final boolean flag;

    /**
     * Mode 0 layout: forwarder, resolved pair, load info, load data and exception, with
     * wasCanceled held in flag.
     */
    public ResumeSyncTask(MediaEventForwarder forwarder, Pair resolvedTarget, LoadInfo loadEventInfo, LoadData mediaLoadData, IOException exception, boolean wasCanceled) {
        this.mode = 0;
        this.first = forwarder;
        this.second = resolvedTarget;
        this.third = loadEventInfo;
        this.flag = wasCanceled;
        this.fourth = mediaLoadData;
        this.fifth = exception;
    }

    /**
     * Mode 1 layout: the bridge, the slot JSON, the pending request, the link data and the intent,
     * with the cast choice held in flag.
     */
    public ResumeSyncTask(Intent intent, ByteOrStringData target, PendingRequest joinHolder, ConnectBridge program, JSONObject slot, boolean cast) {
        this.mode = 1;
        this.first = program;
        this.second = slot;
        this.third = joinHolder;
        this.flag = cast;
        this.fourth = target;
        this.fifth = intent;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MediaEventForwarder forwarder = (MediaEventForwarder) first;
                Pair resolvedTarget = (Pair) second;
                // The pair's first element is the playlist-wide window index as an Integer, as
                // built by MediaEventForwarder.resolvePair.
                forwarder.sink.eventListener.onLoadError(((Integer) resolvedTarget.first).intValue(), (PeriodId) resolvedTarget.second, (LoadInfo) third, (LoadData) fourth, (IOException) fifth, flag);
                return;
            }
            default: {
                ConnectBridge program = (ConnectBridge) first;
                JSONObject slot = (JSONObject) second;
                PendingRequest joinHolder = (PendingRequest) third;
                boolean cast = flag;
                ByteOrStringData target = (ByteOrStringData) fourth;
                Intent intent = (Intent) fifth;
                String outcome;
                long sec;
                String error = null;
                // Work goes on only while the current time is inside the slot, the request has not
                // been cancelled and the thread is not interrupted; otherwise the final else
                // branch posts a PostedTask.
                if (ConnectBridge.isInSlot(slot, System.currentTimeMillis()) && !joinHolder.cancelled && !Thread.currentThread().isInterrupted()) {
                    String castError = null;
                    // For a cast request, a non-null receiver error stops the sync before any
                    // network call and is handed to an ApiCallTask on the UI thread.
                    if (cast) {
                        castError = TvCastHelper.checkReceiverError((MainActivity) program.host);
                    }
                    if (castError != null) {
                        ((MainActivity) program.host).runOnUiThread(new ApiCallTask(program, joinHolder, castError, 0));
                    } else {
                        ResumeOutcome status = null;
                        if (program.useHulu) {
                            String link = target.mData;
                            // Missing slot bounds read as 0 through optLong.
                            long slotStart = slot.optLong("slotStart");
                            long slotEnd = slot.optLong("slotEnd");
                            TaskBridge bridge = TaskBridge.instance;
                            // Direct requests are only made when the bridged task is unavailable
                            boolean fallback = true;
                            if (bridge != null) {
                                try {
                                    JSONObject response = bridge.runTask("hulu-resume", new JSONObject().put("link", link).put("start", slotStart).put("end", slotEnd));
                                    // Missing reply fields default to -1 seconds and status 0, so
                                    // a reply without seconds counts as not saved.
                                    status = new ResumeOutcome(response.optLong("seconds", -1L), response.optInt("status", 0));
                                    fallback = false;
                                } catch (Exception e) {
                                    // Only an exception whose message is exactly TASK_UNAVAILABLE
                                    // falls back to direct requests; any other failure ends with a
                                    // status of -1 seconds and 0.
                                    if (!"TASK_UNAVAILABLE".equals(e.getMessage())) {
                                        status = new ResumeOutcome(-1L, 0);
                                        fallback = false;
                                    }
                                }
                            }
                            if (fallback) {
                                String cookies = HuluResumeUtils.getHuluCookies();
                                SwitchedCallback callback = new SwitchedCallback(9);
                                Pattern eabIdPattern = HuluResumeUtils.eabPattern;
                                String entityId = HuluResumeUtils.extractMediaId(link);
                                // The useHulu branch always passes offset 0. The other branch
                                // passes target.mType.
                                long position = ResumeUtils.computeResumeSeconds(slotStart, slotEnd, System.currentTimeMillis(), 0);
                                // Preflight checks run in order and the first failure sets the
                                // status: missing cookies give status 401, while a null media id
                                // or a negative position give 0. None of these cases makes a
                                // request.
                                if (!HuluResumeUtils.hasHuluCookies(cookies)) {
                                    HuluResumeUtils.logWarning("preflight missing account or profile cookies");
                                    status = new ResumeOutcome(-1L, 401);
                                } else if (entityId == null) {
                                    HuluResumeUtils.logWarning("preflight unsupported exact-title link");
                                    status = new ResumeOutcome(-1L, 0);
                                } else if (position < 0L) {
                                    HuluResumeUtils.logWarning("preflight invalid guide position");
                                    status = new ResumeOutcome(-1L, 0);
                                } else {
                                    // A one-element array lets the IntSink hand the response code
                                    // back; it stays 0 unless written, and a null GET response
                                    // records it with -1 seconds.
                                    int[] httpStatus = {0};
                                    String lookupResponse = HuluResumeUtils.sendHuluRequest("GET", "https://discover.hulu.com/content/v5/deeplink/playback?namespace=entity&id=".concat(entityId), cookies, null, callback, new IntSink(0, httpStatus));
                                    if (lookupResponse == null) {
                                        status = new ResumeOutcome(-1L, httpStatus[0]);
                                    } else {
                                        // The position is computed again after the lookup request
                                        long currentPosition = ResumeUtils.computeResumeSeconds(slotStart, slotEnd, System.currentTimeMillis(), 0);
                                        // If the slot position went out of range during the lookup
                                        // or the thread was interrupted, no progress is posted and
                                        // the status is -1 seconds and 0.
                                        if (currentPosition >= 0L && !Thread.currentThread().isInterrupted()) {
                                            String eabId;
                                            try {
                                                eabId = new JSONObject(lookupResponse).optString("eab_id", "");
                                                Matcher matcher = eabIdPattern.matcher(eabId);
                                                // The eab_id must match eabPattern in full and its
                                                // first group must equal the media id ignoring case,
                                                // so a lookup that resolves to another title is
                                                // discarded; JSON errors also give null.
                                                if (!matcher.matches() || !matcher.group(1).equalsIgnoreCase(entityId)) {
                                                    eabId = null;
                                                }
                                            } catch (Exception e) {
                                                eabId = null;
                                            }
                                            String progressBody;
                                            // The position is accepted only in the range 0 to
                                            // 86400; for example, 90000 leaves the body null and
                                            // yields a status of -1 seconds and 0.
                                            if (eabId != null && eabIdPattern.matcher(eabId).matches() && currentPosition >= 0L && currentPosition <= 86400L) {
                                                progressBody = "{\"eab_id\":\"" + eabId + "\",\"position\":" + currentPosition + "}";
                                            } else {
                                                progressBody = null;
                                            }
                                            if (progressBody == null) {
                                                HuluResumeUtils.logWarning("lookup response did not identify the requested title or position was invalid");
                                                status = new ResumeOutcome(-1L, 0);
                                            } else {
                                                // Reset so that a code left over from the lookup
                                                // cannot be reported as the POST's status.
                                                httpStatus[0] = 0;
                                                // Any non-null response counts as saved, whatever
                                                // its content, and the saved position becomes the
                                                // outcome's seconds.
                                                boolean saved = HuluResumeUtils.sendHuluRequest("POST", "https://home.hulu.com/v1/users/self/profiles/self/asset_view_progress", cookies, progressBody, callback, new IntSink(1, httpStatus)) != null;
                                                status = new ResumeOutcome(saved ? currentPosition : -1L, httpStatus[0]);
                                            }
                                        } else {
                                            status = new ResumeOutcome(-1L, 0);
                                        }
                                    }
                                }
                            }
                        }
                        // outcome is "REJECTED" on both branches. In the useHulu branch, status is
                        // always non-null here because every path above assigns it.
                        if (program.useHulu) {
                            sec = status.seconds;
                            outcome = "REJECTED";
                        } else {
                            // In this branch status stays null and is passed to ResumeRunner as
                            // null; sec starts at -1, and only a position reported by the bridge
                            // or accepted by the beacon replaces it.
                            outcome = "REJECTED";
                            sec = -1L;
                            MainActivity activity = (MainActivity) program.host;
                            String link = target.mData;
                            long slotStart = slot.optLong("slotStart");
                            int offset = target.mType;
                            long slotEnd = slot.optLong("slotEnd");
                            TaskBridge bridge = TaskBridge.instance;
                            // loadResumeTarget supplies the user and profile ids; without them the
                            // bridged path writes NOT_CONNECTED and does not fall back.
                            Profile account = ResumeUtils.loadResumeTarget(activity);
                            // The beacon is only sent when the bridged task is unavailable
                            boolean fallback = true;
                            if (bridge != null) {
                                if (account == null) {
                                    ResumeUtils.writeStatus(activity, "NOT_CONNECTED", 0, -1L);
                                    fallback = false;
                                } else {
                                    try {
                                        JSONObject response = bridge.runTask("paramount-resume", new JSONObject().put("link", link).put("start", slotStart).put("end", slotEnd).put("offset", offset).put("account", new JSONObject().put("userId", account.userId).put("profileId", account.profileId)));
                                        sec = response.optLong("seconds", -1L);
                                        // A non-negative seconds value from the bridge is written
                                        // as ACCEPTED, together with the reply's status code.
                                        ResumeUtils.writeStatus(activity, sec >= 0L ? "ACCEPTED" : "REJECTED", response.optInt("status", 0), sec);
                                        fallback = false;
                                    } catch (Exception e) {
                                        sec = -1L;
                                        // As in the other branch, only TASK_UNAVAILABLE leads to
                                        // the direct beacon; sec is reset to -1 in either case.
                                        if (!"TASK_UNAVAILABLE".equals(e.getMessage())) {
                                            ResumeUtils.writeStatus(activity, "REJECTED", 0, -1L);
                                            fallback = false;
                                        }
                                    }
                                }
                            }
                            if (fallback && !Thread.currentThread().isInterrupted()) {
                                // The account is loaded again here, and each failed check writes
                                // its own status without making a request.
                                Profile currentAccount = ResumeUtils.loadResumeTarget(activity);
                                String contentId = ResumeUtils.extractVideoId(link);
                                long now = System.currentTimeMillis();
                                long position = ResumeUtils.computeResumeSeconds(slotStart, slotEnd, now, offset);
                                if (currentAccount == null) {
                                    ResumeUtils.writeStatus(activity, "NOT_CONNECTED", 0, -1L);
                                } else if (contentId == null) {
                                    ResumeUtils.writeStatus(activity, "INVALID_LINK", 0, -1L);
                                } else if (position < 0L) {
                                    ResumeUtils.writeStatus(activity, "INVALID_GUIDE_POSITION", 0, -1L);
                                } else {
                                    String userId = currentAccount.userId;
                                    String profileId = currentAccount.profileId;
                                    String beaconUrl;
                                    // Every value going into the query string is checked first: a
                                    // content id of 8 to 64 letters, digits, underscores or
                                    // hyphens, user and profile ids of 1 to 20 digits, and a
                                    // position from 0 to 86400. Anything else writes
                                    // INVALID_TARGET with the computed position.
                                    if (contentId.matches("[A-Za-z0-9_-]{8,64}") && userId.matches("[0-9]{1,20}") && profileId.matches("[0-9]{1,20}") && now > 0L && now > 0L && position >= 0L && position <= 86400L) {
                                        // The same millisecond timestamp is used for both
                                        // sessionid and ts.
                                        beaconUrl = "https://sparrow.paramountplus.com/streamer/v1.0/ingest/beacon.json?contentid=" + contentId + "&userid=" + userId + "&siteid=164&sessionid=" + now + "&platform=Desktop&premium=false&affiliate=false&medtime=" + position + "&ts=" + now + "&profileid=" + profileId;
                                    } else {
                                        beaconUrl = null;
                                    }
                                    if (beaconUrl == null) {
                                        ResumeUtils.writeStatus(activity, "INVALID_TARGET", 0, position);
                                    } else {
                                        HttpURLConnection connection = null;
                                        boolean accepted = false;
                                        int responseCode = 0;
                                        try {
                                            connection = (HttpURLConnection) new URL(beaconUrl).openConnection();
                                            // Both timeouts are 5000 ms, so a stalled server ends
                                            // in TIMEOUT rather than holding the task; redirects
                                            // are not followed, so a 3xx response is written as
                                            // HTTP_REJECTED.
                                            connection.setConnectTimeout(5000);
                                            connection.setReadTimeout(5000);
                                            connection.setUseCaches(false);
                                            connection.setInstanceFollowRedirects(false);
                                            responseCode = connection.getResponseCode();
                                            if (responseCode != 200) {
                                                ResumeUtils.writeStatus(activity, "HTTP_REJECTED", responseCode, position);
                                            } else {
                                                try (InputStream inputStream = connection.getInputStream()) {
                                                    // readLimited is given 4096 as its limit, and the
                                                    // bytes are decoded as UTF-8.
                                                    String body = new String(TextHelpers.readLimited(inputStream, 4096), StandardCharsets.UTF_8);
                                                    try {
                                                        // Only a JSON boolean true under success counts; a
                                                        // string "true", a missing key or an unparsable body
                                                        // leaves accepted false and writes
                                                        // RESPONSE_REJECTED.
                                                        accepted = Boolean.TRUE.equals(new JSONObject(body).opt("success"));
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                                ResumeUtils.writeStatus(activity, accepted ? "ACCEPTED" : "RESPONSE_REJECTED", responseCode, position);
                                            }
                                        } catch (Exception e) {
                                            accepted = false;
                                            // responseCode is still 0 when the failure happens
                                            // before a code is read, for example while connecting.
                                            ResumeUtils.writeStatus(activity, e instanceof SocketTimeoutException ? "TIMEOUT" : "NETWORK_ERROR", responseCode, position);
                                        } finally {
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                        // sec takes the position only after the service reported
                                        // success.
                                        if (accepted) {
                                            sec = position;
                                        }
                                    }
                                }
                            }
                        }
                        if (program.useHulu) {
                            // MODE_PRIVATE overwrites the file each time, and write failures are
                            // ignored so they cannot stop the follow-up posting below.
                            try (FileOutputStream fos = ((MainActivity) program.host).openFileOutput("hulu-resume-status.json", Context.MODE_PRIVATE)) {
                                // A non-negative seconds value is written as ACCEPTED and anything
                                // else as the REJECTED outcome; targetSeconds keeps -1 for
                                // failures.
                                fos.write(new JSONObject().put("at", System.currentTimeMillis()).put("outcome", status.seconds >= 0 ? "ACCEPTED" : outcome).put("http", status.httpStatus).put("targetSeconds", status.seconds).toString().getBytes(StandardCharsets.UTF_8));
                            } catch (Exception ignored) {
                            }
                        }
                        JSONObject lookup = null;
                        // Casting is attempted only with a usable position; a non-cast request or
                        // a negative sec goes to ResumeRunner with the slot, seconds, status and
                        // intent.
                        if (!cast || sec < 0) {
                            ((MainActivity) program.host).runOnUiThread(new ResumeRunner(program, joinHolder, slot, sec, status, intent));
                        } else {
                            try {
                                // The service name passed to the cast helper follows useHulu, and
                                // slotStart is added to the returned JSON; on failure lookup stays
                                // null and the exception message goes to LookupTask.
                                lookup = TvCastHelper.castAndOpen((MainActivity) program.host, program.useHulu ? "hulu" : "paramount", slot.optString("name"), target.mData, sec, slot.optLong("slotEnd")).put("slotStart", slot.optLong("slotStart"));
                            } catch (Exception ex) {
                                error = ex.getMessage();
                            }
                            ((MainActivity) program.host).runOnUiThread(new LookupTask(program, joinHolder, lookup, error));
                        }
                    }
                } else {
                    ((MainActivity) program.host).runOnUiThread(new androidx.activity.PostedTask(program, 15, joinHolder));
                }
                return;
            }
        }
    }
}
