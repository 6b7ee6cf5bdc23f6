/*
 * Provides extractor creation, value mapping, event consumption, a JSON supplier and audio-sink
 * notifications, and each method switches on taskId. With taskId 15 or 19, apply builds a nested
 * SwitchedCallback(21) to map track groups to their formats, so instances feed one another. An id
 * only has meaning for the methods whose switch names it. Any other id falls to that method's
 * default branch, which casts the input to the type that branch expects.
 */
package app.playback2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.audio.AudioOutput;
import app.audio.AudioOutputListener;
import app.audio.OutputConfig;
import app.audio.AudioTrackConfig;
import app.audio.RoutingCallback;
import app.audio.SinkTrackHandle;
import app.audio.TrackWrapper;
import app.collect.ImmutableLists;
import app.collect.ListTransforms;
import app.container.ContainerExtractor;
import app.container.ContainerFormat;
import app.engine.PlayerCore;
import extractor.Extractor;
import app.extract.ExtractorFactory;
import util.TextHelpers;
import app.session.SessionEvent;
import app.session.SessionState;
import app.stream.StreamExtractor;
import app.subtitle.SubtitleConfig;
import app.subtitle.TimedGroup;
import app.tasks.Function;
import app.text.Caption;
import app.text.EmphasisSpan;
import app.text.RubyTextSpan;
import app.text.SpanBundle;
import app.text.VerticalTextSpan;
import app.text.VoiceNameSpan;
import app.tracks.TrackFormat;
import app.text.CueConsumer;
import app.util.ListenerEvent;
import app.util.MediaTime;

// One class serving several callback roles; taskId selects the behaviour.
public final class SwitchedCallback implements JsonSource, ListenerEvent, Function, CueConsumer, ExtractorFactory {
    /**
     * Fixed at construction. In apply, every id outside 15, 18, 19, 21, 23, 24 and 25 is treated
     * as a caption bundle.
     */
    public final int taskId;

    public SwitchedCallback(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public Extractor[] createExtractors() {
        // Each call returns a new one-element array holding a new extractor. Only taskId 26 gets
        // the container extractor; every other id gets a stream extractor.
        switch (this.taskId) {
            case 26:
                return new Extractor[]{new ContainerExtractor(SubtitleConfig.defaultFactory, 16)};
            default:
                return new Extractor[]{new StreamExtractor()};
        }
    }

    public String downloadChunk(String url, long deadlineNanos, int maxBytes) throws IOException {
        // Delegates directly and passes the deadline and byte limit through unchanged.
        return TextHelpers.fetchPage(url, deadlineNanos, maxBytes);
    }

    @Override
    public Object apply(Object input) {
        switch (this.taskId) {
            case 15:
                PlayerCore playerCore = (PlayerCore) input;
                // Checks the calling thread before the tracks are read. The groups are then mapped
                // through taskId 21, which returns each group's format, and copied into an
                // immutable list.
                playerCore.verifyThread();
                return ImmutableLists.copyOf(ListTransforms.transform(playerCore.tracks.groups, new SwitchedCallback(21)));
            case 16:
            case 17:
            case 20:
            case 22:
            // Ids 16, 17, 20 and 22 share this branch with every unlisted id, so the input must be
            // a Bundle or the cast throws ClassCastException.
            default: {
                // Rebuilds a caption from its bundled form.
                Bundle bundle = (Bundle) input;
                Layout.Alignment multiRowAlignment = null;
                CharSequence text = bundle.getCharSequence(Caption.KEY_TEXT);
                if (text != null) {
                    ArrayList spans = bundle.getParcelableArrayList(Caption.KEY_SPANS);
                    if (spans != null) {
                        SpannableString spannable = SpannableString.valueOf(text);
                        Iterator it = spans.iterator();
                        while (it.hasNext()) {
                            Bundle spanEntry = (Bundle) it.next();
                            int start = spanEntry.getInt(SpanBundle.KEY_START);
                            int end = spanEntry.getInt(SpanBundle.KEY_END);
                            int flags = spanEntry.getInt(SpanBundle.KEY_FLAGS);
                            // A missing type reads as -1. Like any value other than 1 to 4, it
                            // adds no span, so unknown span kinds are skipped instead of failing.
                            int spanType = spanEntry.getInt(SpanBundle.KEY_TYPE, -1);
                            BaseBundle params = spanEntry.getBundle(SpanBundle.KEY_PARAMS);
                            // Types 1, 2 and 4 need a params bundle: getClass on a null one throws
                            // NullPointerException, and requireNonNull rejects a missing ruby text
                            // or voice name. Type 3 needs no params.
                            if (spanType != 1) {
                                if (spanType != 2) {
                                    if (spanType == 3) {
                                        spannable.setSpan(new VerticalTextSpan(), start, end, flags);
                                    } else if (spanType == 4) {
                                        params.getClass();
                                        spannable.setSpan(new VoiceNameSpan(Objects.requireNonNull(params.getString(VoiceNameSpan.KEY_NAME))), start, end, flags);
                                    }
                                } else {
                                    params.getClass();
                                    spannable.setSpan(new EmphasisSpan(params.getInt(EmphasisSpan.KEY_MARK_SHAPE), params.getInt(EmphasisSpan.KEY_MARK_FILL), params.getInt(EmphasisSpan.KEY_POSITION)), start, end, flags);
                                }
                            } else {
                                params.getClass();
                                spannable.setSpan(new RubyTextSpan(Objects.requireNonNull(params.getString(RubyTextSpan.KEY_TEXT)), params.getInt(RubyTextSpan.KEY_POSITION)), start, end, flags);
                            }
                        }
                        // The text is replaced by the spannable only when a span list exists;
                        // otherwise the stored text is kept as it is.
                        text = spannable;
                    }
                } else {
                    text = null;
                }
                Layout.Alignment textAlignment = (Layout.Alignment) bundle.getSerializable(Caption.KEY_TEXT_ALIGNMENT);
                Layout.Alignment storedAlignment = (Layout.Alignment) bundle.getSerializable(Caption.KEY_MULTI_ROW_ALIGNMENT);
                if (storedAlignment != null) {
                    multiRowAlignment = storedAlignment;
                }
                Bitmap bitmap = (Bitmap) bundle.getParcelable(Caption.KEY_BITMAP);
                // A parcelled bitmap takes precedence over encoded bytes. If either source is
                // present the text is cleared, so a caption never carries both text and a bitmap.
                // Bytes that fail to decode still clear the text and leave the bitmap null.
                if (bitmap == null) {
                    byte[] byteArray = bundle.getByteArray(Caption.KEY_BITMAP_BYTES);
                    if (byteArray != null) {
                        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        text = null;
                    }
                } else {
                    text = null;
                }
                // -3.4028235E38f is the negative of Float.MAX_VALUE. Together with
                // Integer.MIN_VALUE for ints, it marks a field as unset whenever its key is
                // absent.
                float line = -3.4028235E38f;
                int lineType;
                // Line and line type are read only as a pair. A bundle with a line but no line
                // type leaves both unset.
                if (bundle.containsKey(Caption.KEY_LINE) && bundle.containsKey(Caption.KEY_LINE_TYPE)) {
                    line = bundle.getFloat(Caption.KEY_LINE);
                    lineType = bundle.getInt(Caption.KEY_LINE_TYPE);
                } else {
                    lineType = Integer.MIN_VALUE;
                }
                int lineAnchor = bundle.containsKey(Caption.KEY_LINE_ANCHOR) ? bundle.getInt(Caption.KEY_LINE_ANCHOR) : Integer.MIN_VALUE;
                float position = bundle.containsKey(Caption.KEY_POSITION) ? bundle.getFloat(Caption.KEY_POSITION) : -3.4028235E38f;
                int positionAnchor = bundle.containsKey(Caption.KEY_POSITION_ANCHOR) ? bundle.getInt(Caption.KEY_POSITION_ANCHOR) : Integer.MIN_VALUE;
                float textSize = -3.4028235E38f;
                int textSizeType;
                // Text size and its type follow the same pair rule as line.
                if (bundle.containsKey(Caption.KEY_TEXT_SIZE) && bundle.containsKey(Caption.KEY_TEXT_SIZE_TYPE)) {
                    textSize = bundle.getFloat(Caption.KEY_TEXT_SIZE);
                    textSizeType = bundle.getInt(Caption.KEY_TEXT_SIZE_TYPE);
                } else {
                    textSizeType = Integer.MIN_VALUE;
                }
                float size = bundle.containsKey(Caption.KEY_SIZE) ? bundle.getFloat(Caption.KEY_SIZE) : -3.4028235E38f;
                float bitmapHeight = bundle.containsKey(Caption.KEY_BITMAP_HEIGHT) ? bundle.getFloat(Caption.KEY_BITMAP_HEIGHT) : -3.4028235E38f;
                int windowColor = -16777216;
                boolean hasWindowColor = bundle.containsKey(Caption.KEY_WINDOW_COLOR);
                if (hasWindowColor) {
                    windowColor = bundle.getInt(Caption.KEY_WINDOW_COLOR);
                }
                // The window colour only counts as set when both the colour and the flag are present.
                boolean windowColorSet = bundle.getBoolean(Caption.KEY_WINDOW_COLOR_SET, false) && hasWindowColor;
                int verticalType = bundle.containsKey(Caption.KEY_VERTICAL_TYPE) ? bundle.getInt(Caption.KEY_VERTICAL_TYPE) : Integer.MIN_VALUE;
                // Shear and z-index default to 0, not to an unset marker.
                float shearDegrees = bundle.containsKey(Caption.KEY_SHEAR_DEGREES) ? bundle.getFloat(Caption.KEY_SHEAR_DEGREES) : 0.0f;
                int zIndex = bundle.containsKey(Caption.KEY_Z_INDEX) ? bundle.getInt(Caption.KEY_Z_INDEX) : 0;
                // The constructor takes textSizeType before textSize, the reverse of the order
                // they are read in.
                return new Caption(text, textAlignment, multiRowAlignment, bitmap, line, lineType, lineAnchor, position, positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor, verticalType, shearDegrees, zIndex);
            }
            case 18:
                Extractor extractor = (Extractor) input;
                // A null extractor throws NullPointerException here; otherwise its simple class
                // name is returned.
                extractor.getClass();
                return extractor.getClass().getSimpleName();
            case 19:
                // Same mapping as taskId 15, but it reads from a session state and has no thread
                // check.
                return ImmutableLists.copyOf(ListTransforms.transform(((SessionState) input).currentTracks().groups, new SwitchedCallback(21)));
            case 21:
                // Serves as the per-group mapper for taskIds 15 and 19.
                return ((TrackFormat) input).format;
            case 23:
                return ((TimedGroup) input).primary;
            case 24:
                return ((TimedGroup) input).secondary;
            case 25:
                return (ContainerFormat) input;
        }
    }

    @Override
    public void accept(Object value) {
        switch (this.taskId) {
            // Only dereferences the payload, so a null payload throws NullPointerException;
            // nothing else happens.
            case 20:
                ((SessionEvent) value).payload.getClass();
                break;
            default:
                ((ExecutorService) value).shutdown();
                break;
        }
    }

    @Override
    public JSONObject get() {
        // Every taskId throws the same IllegalArgumentException, so no JSONObject is ever returned
        // and callers of get must be ready to catch it.
        switch (this.taskId) {
            case 0:
                throw new IllegalArgumentException("SERVICE_METADATA_UNAVAILABLE");
            case 1:
                throw new IllegalArgumentException("SERVICE_METADATA_UNAVAILABLE");
            default:
                throw new IllegalArgumentException("SERVICE_METADATA_UNAVAILABLE");
        }
    }

    @Override
    public void invoke(Object source) {
        switch (this.taskId) {
            case 10: {
                SinkTrackHandle handle = (SinkTrackHandle) source;
                AudioOutput player = handle.sink;
                // Reported only for the sink's active handle and only when a listener is set; any
                // other handle is ignored.
                if (handle.equals(player.activeHandle) && player.listener != null) {
                    OutputConfig outputConfig = player.outputConfig;
                    int frameSize = outputConfig.frameSize;
                    long duration = -9223372036854775807L;
                    // A frameSize of -1 leaves duration at Long.MIN_VALUE + 1, the unset marker
                    // passed to usToMs. Otherwise integer division gives whole frames: a
                    // 19200-byte buffer with 4-byte frames is 4800 frames, which are then
                    // converted at the track's sample rate.
                    if (frameSize != -1) {
                        long frames = outputConfig.trackConfig.bufferSize / frameSize;
                        TrackWrapper trackWrapper = player.trackWrapper;
                        trackWrapper.getClass();
                        duration = MediaTime.durationUsForFrames(trackWrapper.audioTrack.getSampleRate(), frames);
                    }
                    long durationMs = MediaTime.usToMs(duration);
                    // Measured on the elapsedRealtime clock, so lastFeedElapsedMs must come from
                    // the same clock.
                    long sinceLastFeedMs = SystemClock.elapsedRealtime() - player.lastFeedElapsedMs;
                    AudioOutputListener listener = player.listener;
                    listener.onUnderrun(player.outputConfig.trackConfig.bufferSize, durationMs, sinceLastFeedMs);
                }
                break;
            }
            case 11: {
                SinkTrackHandle handle = (SinkTrackHandle) source;
                handle.getClass();
                // The static release counter drops before the listener check, so it falls even
                // when no listener is attached. A null handle throws first and leaves the counter
                // unchanged.
                AudioOutput.pendingReleaseCount.getAndDecrement();
                AudioOutputListener listener = handle.sink.listener;
                if (listener != null) {
                    int sourceInfo = handle.config.encoding;
                    listener.onTrackReleased(new AudioTrackConfig());
                }
                break;
            }
            case 12: {
                SinkTrackHandle handle = (SinkTrackHandle) source;
                AudioOutput player = handle.sink;
                // Buffer-full is reported only for the active handle, only with a listener, and
                // only while offload mode is on.
                if (handle.equals(player.activeHandle)) {
                    AudioOutputListener listener = player.listener;
                    if (listener != null && player.offloadMode) {
                        listener.onOffloadBufferFull();
                    }
                }
                break;
            }
            case 13: {
                SinkTrackHandle handle = (SinkTrackHandle) source;
                AudioOutput player = handle.sink;
                // Drain completion is recorded only while a drain is awaited on the active handle.
                // This branch sets the flag and never clears it.
                if (handle.equals(player.activeHandle) && player.awaitingDrain) {
                    player.drainComplete = true;
                }
                break;
            }
            default: {
                // Any taskId other than 10 to 13 expects a RoutingCallback and forwards a routing
                // change to its sink's listener, if one is set.
                AudioOutputListener listener = ((RoutingCallback) source).sink.listener;
                if (listener != null) {
                    listener.onRoutingChanged();
                }
                break;
            }
        }
    }
}
