// Stand-in for the media library's internal playback loop (ExoPlayerImplInternal): its own thread and handler, release flag and timeout; on prepare it opens the media.
package app.playback;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExoPlayerImplInternal implements Handler.Callback {

    public boolean Y;

    public boolean P;

    public final Looper p;

    public final Object v;

    public final x0.SystemHandlerWrapper n;

    public final long A;

    private final HandlerThread thread;

    private MediaSourceListUpdateMessage mediaSources;

    public ExoPlayerImplInternal(Object clock, long releaseTimeoutMs) {
        thread = new HandlerThread("ExoPlayer:Playback", -16);
        thread.start();
        p = thread.getLooper();
        v = clock;
        A = releaseTimeoutMs;
        n = new x0.SystemHandlerWrapper(new Handler(p, this));
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only release, set-media-sources and prepare are handled. The play-when-ready, seek,
        // speed and stop messages the player sends return false here, while the library's loop
        // acts on them.
        switch (message.what) {
            case 7:
                mediaSources = null;
                ((x0.ConditionVariable) message.obj).open();
                thread.quitSafely();
                return true;
            case 17:
                mediaSources = (MediaSourceListUpdateMessage) message.obj;
                return true;
            case 29:
                // Media are read on a loader thread of their own, so the playback loop stays free.
                ExoPlayerImpl player = (ExoPlayerImpl) message.obj;
                MediaSourceListUpdateMessage sources = mediaSources;
                if (sources != null && !sources.a.isEmpty()) {
                    new Thread(() -> prepare(player, sources), "ExoPlayer:Loader").start();
                }
                return true;
            default:
                return false;
        }
    }

    // Opens the first media item through the app's data source factory and tells the player on its
    // own looper: the duration, or the error its listeners get.
    private static void prepare(ExoPlayerImpl player, MediaSourceListUpdateMessage sources) {
        Uri uri = ((u0.ProgressiveMediaSource) ((MediaSourceListHolder) sources.a.get(0)).a).localConfiguration().a;
        long durationMs = -9223372036854775807L;
        app.player.ErrorDetail error = null;
        try {
            durationMs = load((app.playback2.DataSourceFactory) player.r.b, uri);
        } catch (PlaybackFailure failure) {
            error = failure;
        } catch (IOException e) {
            // As the engine's source errors: a bad HTTP status, a failed connection, other input.
            int code = e instanceof z0.InvalidResponseCodeException ? 2004 : e instanceof z0.HttpDataSourceException ? 2001 : 2000;
            error = new PlaybackFailure("Source error", e, code, -1, null, null);
        }
        long duration = durationMs;
        app.player.ErrorDetail failure = error;
        player.j.a.post(() -> player.prepared(duration, failure));
    }

    // An HLS playlist is read whole: a media playlist that ends (#EXT-X-ENDLIST) lasts the sum of
    // its segments, one without an end is live and plays on, a master playlist plays its first
    // variant. Other media are read for a first block and have no known length.
    private static long load(app.playback2.DataSourceFactory factory, Uri uri) throws IOException, PlaybackFailure {
        String playlist = read(factory.createDataSource(), uri);
        if (!playlist.startsWith("#EXTM3U")) {
            return -9223372036854775807L;
        }
        String[] lines = playlist.split("\r?\n");
        double seconds = 0;
        for (int index = 0; index < lines.length; index++) {
            String line = lines[index].trim();
            // Segment lengths add up: "#EXTINF:9.009," and "#EXTINF:6," with "#EXT-X-ENDLIST" give
            // 15.009 s, which rounds to 15009 ms.
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",", 2)[0]);
            } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                String variant = index + 1 < lines.length ? lines[index + 1].trim() : "";
                long durationMs = load(factory, Uri.parse(URI.create(uri.toString()).resolve(variant).toString()));
                Matcher codecs = Pattern.compile("CODECS=\"([^\"]*)\"").matcher(line);
                for (String codec : codecs.find() ? codecs.group(1).split(",") : new String[0]) {
                    checkAudioDecoder(codec.trim().toLowerCase(Locale.ROOT));
                }
                return durationMs;
            }
        }
        return playlist.contains("#EXT-X-ENDLIST") ? Math.round(seconds * 1000) : -9223372036854775807L;
    }

    // Surround audio plays only with a decoder, as the app's start script checks: a native one in
    // MediaCodecList, else FFmpeg's. Without one the audio renderer fails.
    private static void checkAudioDecoder(String codec) throws PlaybackFailure {
        String[][] audioCodecs = {{"ac-3", "audio/ac3"}, {"ec-3", "audio/eac3"}, {"dts", "audio/vnd.dts"}, {"truehd", "audio/true-hd"}};
        // A codec that starts with none of these four, such as "mp4a.40.2", is never checked.
        for (String[] known : audioCodecs) {
            if (!codec.startsWith(known[0])) {
                continue;
            }
            for (MediaCodecInfo info : new MediaCodecList(0).getCodecInfos()) {
                for (String type : info.isEncoder() ? new String[0] : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(known[1])) {
                        return;
                    }
                }
            }
            if (!androidx.media3.decoder.ffmpeg.FfmpegLibrary.supportsFormat(known[1])) {
                app.player.TrackFormat format = new app.player.TrackFormat();
                format.sampleMimeType = known[1];
                format.codecs = codec;
                throw new PlaybackFailure("Decoder init failed: " + known[1], null, 4001, 1, format, null);
            }
        }
    }

    // Reads a source of either data source kind: a first block, or all of a playlist.
    private static String read(Object source, Uri uri) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            if (source instanceof datasource.TransferSource) {
                datasource.SourceSpec spec = new datasource.SourceSpec();
                spec.uri = uri;
                ((datasource.TransferSource) source).open(spec);
            } else {
                ((z0.DataSource) source).m(new z0.DataSpec(uri, 0L, 1, null, Collections.emptyMap(), 0L, -1L));
            }
            while (true) {
                int count = source instanceof datasource.TransferSource
                        ? ((datasource.TransferSource) source).read(buffer, 0, buffer.length)
                        : ((z0.DataSource) source).read(buffer, 0, buffer.length);
                if (count == -1) {
                    break;
                }
                out.write(buffer, 0, count);
                if (!out.toString(StandardCharsets.UTF_8).startsWith("#EXTM3U")) {
                    break;
                }
            }
        } finally {
            if (source instanceof datasource.TransferSource) {
                ((datasource.TransferSource) source).close();
            } else {
                ((z0.DataSource) source).close();
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
