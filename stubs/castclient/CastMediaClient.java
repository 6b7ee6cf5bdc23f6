// Stand-in for the Cast remote media client (RemoteMediaClient): holds the media and status of a session with a chosen Cast device, and applies the requests queued on it.
package castclient;

import castmedia.LoadRequestData;
import castmedia.SeekOptions;
import castmedia.TrackRequest;
import castmodel.PlaybackStatus;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CastMediaClient {

    public static final int STATUS_API_NOT_CONNECTED = 17;

    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public final List<BasePendingResult> requests = new ArrayList<>();

    public boolean connected;

    public MediaInfo mediaInfo;

    public PlaybackStatus status;

    public void addListener(Object listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public boolean hasSession() {
        return connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public PlaybackStatus getMediaStatus() {
        return status;
    }

    public PlaybackStatus getStatus() {
        return status;
    }

    public PlaybackStatus c() {
        return status;
    }

    public int d() {
        return status == null ? 1 : status.playerState;
    }

    public long a() {
        return status == null ? 0L : status.streamPosition;
    }

    public long e() {
        return mediaInfo == null ? 0L : mediaInfo.streamDuration;
    }

    public static BasePendingResult createNotConnectedResult() {
        BasePendingResult result = new BasePendingResult();
        result.setResult(new Status(STATUS_API_NOT_CONNECTED, "Not connected to device"));
        return result;
    }

    public static BasePendingResult failedResult() {
        return createNotConnectedResult();
    }

    public static void submit(TrackRequest request) {
        enqueue(request);
    }

    /**
     * Moves the position locally and succeeds at once here; the real Cast client's seek waits on
     * the receiver.
     */
    public BasePendingResult seek(SeekOptions options) {
        if (!connected) {
            return createNotConnectedResult();
        }
        BasePendingResult result = new BasePendingResult();
        if (status != null) {
            status.streamPosition = options.position;
        }
        requests.add(result);
        result.setResult(new Status(0, null));
        return result;
    }

    /**
     * Applies the request to the client's local status and succeeds at once; the real Cast client
     * sends it to the receiver and completes when that answers.
     */
    public static void enqueue(BasePendingResult request) {
        CastMediaClient client;
        if (request instanceof MediaRequest) {
            MediaRequest media = (MediaRequest) request;
            client = media.client;
            LoadRequestData load = media.loadRequest;
            if (load != null) {
                client.mediaInfo = load.mediaInfo;
                PlaybackStatus loaded = new PlaybackStatus();
                loaded.playerState = Boolean.FALSE.equals(load.autoplay) ? 3 : 2;
                loaded.streamPosition = Math.max(0L, load.currentTime);
                loaded.j = load.playbackRate;
                client.status = loaded;
            } else {
                client.ensureStatus().q = media.trackIds;
            }
        } else if (request instanceof TrackRequest) {
            TrackRequest tracks = (TrackRequest) request;
            client = tracks.client;
            client.ensureStatus().q = tracks.trackIds;
        } else if (request instanceof RateRequest) {
            RateRequest rate = (RateRequest) request;
            client = rate.client;
            client.ensureStatus().j = rate.rate;
        } else if (request instanceof ControlRequest) {
            ControlRequest control = (ControlRequest) request;
            client = control.client;
            PlaybackStatus current = client.ensureStatus();
            if (control.kind == 3) {
                current.playerState = 3;
            } else if (control.kind == 4) {
                current.playerState = 1;
                current.l = 2;
            } else {
                current.playerState = 2;
            }
        } else {
            return;
        }
        client.requests.add(request);
        request.setResult(new Status(0, null));
    }

    private PlaybackStatus ensureStatus() {
        if (status == null) {
            status = new PlaybackStatus();
        }
        return status;
    }
}
