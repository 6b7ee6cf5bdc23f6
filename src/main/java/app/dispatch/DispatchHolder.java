/*
 * Holds one target object, whose meaning is set by the constructor used and the kind tag, and
 * implements many unrelated callback interfaces by casting that target to the type each method
 * needs. The constructors choose the role: a media queue item, a sign-in preference store shared
 * through a lazily created singleton, a metadata bundle, a cookie-backed HTTP fetcher, an ordered
 * map of chunk indexes, Matroska extractor element callbacks, menu and layout helpers, binder
 * calls, cast analytics setup, or audio sink events forwarded to a handler. Calling a method whose
 * cast does not fit the target's runtime type fails with ClassCastException, so each caller must
 * use only the methods that match how its holder was built. The extractor callbacks share parser
 * state through the target and depend on the order in which elements arrive.
 */
package app.dispatch;

import a3.StatusCodesListener;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.s_2;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentHostCallback;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.AudioSessionIdEvent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.internal.cast.CastAnalytics;
import com.google.android.gms.internal.cast.j0_2;
import com.google.android.gms.internal.cast.FeatureUsageStore;
import com.google.android.gms.internal.cast.FeatureUsageNames;
import com.google.android.gms.internal.cast.ConsentTimer;
import com.google.android.gms.internal.cast.AnalyticsTracker;

import d1.AudioTrackConfig;
import d1.MediaCodecAudioRenderer;
import d1.AudioSinkListener;

import e3.ProviderInfo;
import e3.RouteInfo;
import e3.MediaRouteDescriptor;
import e3.DynamicGroupRouteController;
import e3.RouteGroup;
import e3.PrepareTransferNotifier;

import h.MenuPresenterCallback;
import h.SubMenuBuilder;

import h3.LinearLayoutManager;
import h3.ViewBoundsCheckCallback;

import app.dispatch.Storage;

import i4.CastFeatures;

import i5.ServiceBinderProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import s3.TransportRuntime;

import t1.CryptoData;
import t1.UnseekableSeekMap;

import u0.ParserException;

/**
 * Every interface method reaches its data through a cast of target, so only the methods that fit
 * the target's runtime type may be called; accept, get and toString also branch on kind.
 */
public final class DispatchHolder implements v3.TransportProvider, c.ActivityResultCallback, AudioSinkListener, ViewBoundsCheckCallback, MenuPresenterCallback, r4.RemoteCall, q5.OnSuccessListener, q5.OnCompleteListener, n1.d {
    /**
     * Created lazily by getInstance from an application context and never replaced afterwards, so
     * the storage loaded by the first caller is the one every later caller gets.
     */
    public static DispatchHolder instance;
    public final int kind;
    /**
     * Set by a constructor and never reassigned here; its runtime type decides which methods work
     * on this holder.
     */
    public Object target;

    public DispatchHolder(MediaInfo info) {
        this.kind = 15;
        // The queue item starts with a NaN start time, a playback duration of positive infinity
        // and a preload time of zero; validate accepts all three values.
        i4.MediaQueueItem request = new i4.MediaQueueItem(info, 0, true, Double.NaN, Double.POSITIVE_INFINITY, 0.0d, null, null);
        // The null check comes after the item is built, but it still stops construction before
        // target is assigned.
        if (info == null) {
            throw new IllegalArgumentException("media cannot be null.");
        }
        this.target = request;
    }

    public DispatchHolder(JSONObject json) throws JSONException {
        this.kind = 15;
        // No range checks run here, so call validate before using an item parsed from JSON.
        this.target = new i4.MediaQueueItem(json);
    }

    /**
     * Checks the queue item in target and returns that same item. A NaN start time counts as unset
     * and passes, but -1.5 throws. An infinite playback duration passes, while NaN throws. The
     * preload time must be a number of zero or more, so NaN or -0.1 throws.
     */
    public i4.MediaQueueItem validate() {
        i4.MediaQueueItem request = (i4.MediaQueueItem) target;
        if (request.g == null) {
            throw new IllegalArgumentException("media cannot be null.");
        }
        if (!Double.isNaN(request.j) && request.j < 0.0d) {
            throw new IllegalArgumentException("startTime cannot be negative or NaN.");
        }
        if (Double.isNaN(request.k)) {
            throw new IllegalArgumentException("playbackDuration cannot be NaN.");
        }
        if (Double.isNaN(request.l) || request.l < 0.0d) {
            throw new IllegalArgumentException("preloadTime cannot be negative or Nan.");
        }
        return request;
    }

    public DispatchHolder(int kind, boolean unusedFlag) {
        // Target stays null and the flag is ignored, so any method that casts and then
        // dereferences target fails on this holder.
        this.kind = kind;
    }

    public DispatchHolder(int kind, Object value) {
        this.kind = kind;
        this.target = value;
    }

    public DispatchHolder(Context context) {
        this.kind = 0;
        // Storage.a supplies the preference store kept as target; clearPreferences later empties
        // it under that store's lock.
        Storage preferences = Storage.a(context);
        this.target = preferences;
        preferences.b();
        String account = preferences.e("defaultGoogleSignInAccount");
        // An empty or missing default account leaves optionsKey null, so no stored options are
        // read.
        String optionsKey = TextUtils.isEmpty(account) ? null : Storage.f("googleSignInOptions", account);
        String optionsJson = optionsKey == null ? null : preferences.e(optionsKey);
        if (optionsJson != null) {
            // A JSON error is swallowed, so a malformed stored value never makes construction
            // fail.
            try {
                GoogleSignInOptions.b(optionsJson);
            } catch (JSONException exception) {
            }
        }
    }

    public DispatchHolder(MediaMetadataCompat metadata) {
        this.kind = 2;
        // Bundle's copy constructor gives putString2 a separate bundle to write into, so
        // metadata.g is not the map that receives the puts.
        Bundle bundle = new Bundle(metadata.g);
        this.target = bundle;
        s_2.l(bundle);
    }

    public static synchronized DispatchHolder getInstance(Context context) {
        DispatchHolder holder;
        // The method is already synchronized on the class and this block takes the same monitor,
        // so at most one instance is ever created across threads.
        synchronized (DispatchHolder.class) {
            // Only the application context is passed on, so the singleton does not keep an
            // activity or other short-lived context alive.
            Context appContext = context.getApplicationContext();
            holder = instance;
            if (holder == null) {
                holder = new DispatchHolder(appContext);
                instance = holder;
            }
        }
        return holder;
    }

    public synchronized void clearPreferences() {
        Storage preferences = (Storage) target;
        ReentrantLock lock = preferences.a;
        // The store's own lock keeps the clear from interleaving with other writers that take the
        // same lock; apply then writes to disk asynchronously.
        lock.lock();
        try {
            preferences.b.edit().clear().apply();
        } finally {
            lock.unlock();
        }
    }

    // Always throws once the shared holder has been prepared.
    public Object requirePhenotypeContext() {
        // The flag context is created lazily with a check that is not synchronized.
        if (l5.PhenotypeContextHolder.h == null) {
            l5.PhenotypeContextHolder.h = new d1.FlagContext();
        }
        // The empty block only acquires and releases the monitor on PhenotypeContextHolder.g.
        synchronized (l5.PhenotypeContextHolder.g) {
        }
        throw new IllegalStateException("Must call PhenotypeContext.setContext() first");
    }

    public DispatchHolder(int flags) {
        this.kind = flags;
        // Kind chooses the container: 6 gives the cookie store used by fetchResponse, 11 a
        // SparseArray, 21 a p1.h_2 built with 3, 24 a CopyOnWriteArrayList, and 26 an
        // insertion-ordered map for addEntry and buildSampleTable; every other kind gets an empty
        // Bundle.
        switch (flags) {
            case 6:
                // With a null store, CookieManager uses its default in-memory store, and
                // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that
                // sent them.
                this.target = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
                return;
            case 11:
                this.target = new SparseArray<>();
                return;
            case 21:
                this.target = new p1.h_2(3);
                return;
            case 24:
                this.target = new CopyOnWriteArrayList<>();
                return;
            case 26:
                // Insertion order matters, because buildSampleTable joins entries in the order
                // addEntry stored them.
                this.target = new LinkedHashMap();
                return;
            default:
                this.target = new Bundle();
                return;
        }
    }

    public void removeChildAt(int index) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        // getChildAt returns null for an index without a child; removeViewAt still runs for that
        // index.
        View child = recyclerView.getChildAt(index);
        if (child != null) {
            RecyclerView.F(child);
            // Any running animation on the view is cleared before the view is detached.
            child.clearAnimation();
        }
        recyclerView.removeViewAt(index);
    }

    public void commit() {
        ((FragmentHostCallback) this.target).p.L();
    }

    public DispatchHolder(UUID uuid, int value, byte[] bytes, UUID[] uuidArr) {
        // Only the UUID is stored; the int, the byte array and the UUID array are not kept.
        this.kind = 22;
        this.target = uuid;
    }

    /**
     * Fetches one allow-listed HTTPS URL using the cookie store in target and returns the body
     * decoded as UTF-8. Failures surface as IllegalArgumentException with a short code:
     * RESPONSE_LIMIT for an interrupt, a passed deadline or an oversized body, INVALID_TITLE for a
     * URL outside the list, NO_EXACT_MATCH for a redirect from a page URL, and LOOKUP_FAILED for
     * any other status that is not 200. deadlineNanos is compared with System.nanoTime, so callers
     * must derive it from that clock.
     */
    public String fetchResponse(String url, String requestBody, long deadlineNanos, int maxSize) throws IOException {
        CookieManager cookieManager = (CookieManager) target;

        // The deadline and the interrupt flag are checked before any network work, so a call that
        // has already expired opens no connection.
        if (Thread.currentThread().isInterrupted() || (System.nanoTime() > deadlineNanos)) {
            throw new IllegalArgumentException("RESPONSE_LIMIT");
        }

        URI uri = URI.create(url);
        // The GraphQL path on the first allowed host is treated as the JSON endpoint, which
        // changes the Accept header and how a redirect from it is reported.
        boolean supportsJson = "apis.justwatch.com".equals(uri.getHost()) && "/graphql".equals(uri.getPath());

        // The URL must use https and have no explicit port, no user info and no query string, and
        // it must match one of the allowed host and path pairs. A URL with :443 fails because
        // getPort then returns 443 instead of -1. A title path needs one to eleven digits with no
        // leading zero, so /title/70123456 passes and /title/0123 fails.
        if (!"https".equals(uri.getScheme())
                || uri.getPort() != -1
                || !(uri.getRawUserInfo() == null)
                || !(uri.getRawQuery() == null)
                || (!supportsJson
                && !"https://web.prod.cloud.netflix.com/graphql".equals(url)
                && (!"assets.nflxext.com".equals(uri.getHost())
                || !uri.getPath().matches("/web/ffe/wp/ui/clcs/nmTitle/client\\.[A-Za-z0-9]+\\.js"))
                && (!"www.netflix.com".equals(uri.getHost())
                || !uri.getPath().matches("/title/[1-9][0-9]{0,10}")
                && !uri.getPath().equals("/browse/genre/83")))) {
            throw new IllegalArgumentException("INVALID_TITLE");
        }

        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        try {
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(15000);
            // Redirects are not followed, so a 3xx status reaches the checks below instead of
            // being followed to another host.
            connection.setInstanceFollowRedirects(false);
            // Page loads ask for HTML; the JSON endpoint and any POST ask for JSON.
            connection.setRequestProperty("Accept", !supportsJson && requestBody == null ? "text/html" : "application/json");

            // CookieManager.get returns ready-made request headers such as Cookie, whose values
            // are joined with "; " here; the empty map passes no request headers of this call's
            // own.
            for (Map.Entry<String, List<String>> entry : cookieManager.get(uri, Collections.emptyMap()).entrySet()) {
                connection.setRequestProperty(entry.getKey(), String.join("; ", entry.getValue()));
            }

            connection.setRequestProperty("Accept-Language", "en-US,en;q=0.9");

            // A non-null body turns the request into a JSON POST. The body is written as UTF-8,
            // and its stream is closed before the status is read.
            if (requestBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");

                try (OutputStream outputStream = connection.getOutputStream()) {
                    outputStream.write(requestBody.getBytes(StandardCharsets.UTF_8));
                }
            }

            int responseCode = connection.getResponseCode();
            // Response cookies are stored before the status is checked, so a redirect or an error
            // response still updates the cookie store for the next call.
            cookieManager.put(uri, connection.getHeaderFields());

            // A 3xx from the JSON endpoint skips this branch and is reported as LOOKUP_FAILED.
            if (responseCode >= 300 && responseCode < 400 && !supportsJson) {
                throw new IllegalArgumentException("NO_EXACT_MATCH");
            } else if (responseCode != 200) {
                throw new IllegalArgumentException("LOOKUP_FAILED");
            }

            try (InputStream inputStream = connection.getInputStream();
                 ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                // The body is read in 16 KiB chunks, and the limit is checked before each write,
                // so the body never exceeds maxSize. With maxSize 40000 and full chunks, the third
                // chunk would raise 32768 to 49152, so it throws; a body of exactly maxSize bytes
                // is returned.
                byte[] buffer = new byte[16384];
                while (true) {
                    int chunkSize = inputStream.read(buffer);
                    if (chunkSize == -1) {
                        return output.toString(StandardCharsets.UTF_8.name());
                    }
                    // The deadline and the interrupt flag are checked again for each chunk, so a
                    // slow body fails at the first read that returns after the deadline.
                    if (Thread.currentThread().isInterrupted() || (System.nanoTime() > deadlineNanos) ||
                            output.size() + chunkSize > maxSize) {
                        throw new IllegalArgumentException("RESPONSE_LIMIT");
                    }

                    output.write(buffer, 0, chunkSize);
                }
            }
        } finally {
            // disconnect runs on every path, including each exception thrown above.
            connection.disconnect();
        }
    }

    @Override
    public void a(h.MenuBuilder menu, boolean allMenusAreClosing) {
        // For a submenu, c(false) is called on the result of w.j() first; then the close is passed
        // to the presenter's callback k if one is set.
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).w.j().c(false);
        }
        MenuPresenterCallback callback = ((i.ActionMenuPresenter) this.target).k;
        if (callback != null) {
            callback.a(menu, allMenusAreClosing);
        }
    }

    /**
     * A key missing from MediaMetadataCompat.i is accepted freely, while a listed key is accepted
     * only when its mapped value is 1; otherwise the call throws. The containsKey test runs first,
     * so getOrDefault never returns null here.
     */
    public void putString2(String key, String value) {
        l.ArrayMap allowedKeys = MediaMetadataCompat.i;
        if (!allowedKeys.containsKey(key) || ((Integer) allowedKeys.getOrDefault(key, null)).intValue() == 1) {
            ((Bundle) this.target).putCharSequence(key, value);
        } else {
            throw new IllegalArgumentException(android.support.v4.media.StaticHelpers.concat("The ", key, " key cannot be used to put a String"));
        }
    }

    /**
     * Sink y with an event replaces the current session with a new one and starts a PrepareTransferNotifier hand-off.
     * Sink e instead updates the current session and forwards the collection to it. Any other sink
     * does nothing.
     */
    public void updateSession(DynamicGroupRouteController statusSink, MediaRouteDescriptor statusEvent, Collection collection) {
        RouteGroup mediaSessionImpl;
        e3.GlobalMediaRouter statusManager = (e3.GlobalMediaRouter) this.target;
        DynamicGroupRouteController pendingSink = statusManager.y;

        // The first branch applies only to the sink recorded in y and only when a descriptor is
        // given; a null descriptor for that sink does nothing.
        if (statusSink == pendingSink && statusEvent != null) {
            ProviderInfo key = statusManager.x.a;
            String id = statusEvent.d();
            // statusManager.b derives the unique id from the provider and the descriptor id.
            String uniqueId = statusManager.b(key, id);

            RouteInfo newSession = new RouteGroup(key, id, uniqueId);
            newSession.g(statusEvent);

            if (statusManager.d != newSession) {
                // x and y are captured here before they are cleared below, because the notifier
                // needs the previous route and sink.
                DynamicGroupRouteController capturedSink = statusManager.y;
                RouteInfo session = statusManager.x;

                PrepareTransferNotifier holdShutdownRunnable = statusManager.f;
                // An earlier pending notifier is dropped first. If neither i nor j is set, setting
                // j and calling h(0) then d() on its controller happens once; a second pass skips
                // those calls.
                if (holdShutdownRunnable != null) {
                    e3.RouteController controller = holdShutdownRunnable.a;
                    if (!holdShutdownRunnable.i && !holdShutdownRunnable.j) {
                        holdShutdownRunnable.j = true;
                        if (controller != null) {
                            controller.h(0);
                            controller.d();
                        }
                    }
                    statusManager.f = null;
                }

                // The new notifier is built with 3 and true and started with a(). Clearing x and y
                // afterwards means a later call for the same sink no longer matches the first
                // branch.
                statusManager.f = new PrepareTransferNotifier(statusManager, newSession, capturedSink, 3, true, session, collection);
                statusManager.f.a();
                statusManager.x = null;
                statusManager.y = null;
            }
        } else if (statusSink == statusManager.e) {
            if (statusEvent != null) {
                // For sink e, a descriptor update is applied to the current route d before the
                // collection is passed on.
                statusManager.o(statusManager.d, statusEvent);
            }

            RouteInfo currentSession = statusManager.d;
            // getClass throws NullPointerException if no current route is set.
            currentSession.getClass();
            // Only a RouteGroup session accepts the collection; sessions of other types skip it.
            if (currentSession instanceof RouteGroup) {
                mediaSessionImpl = (RouteGroup) currentSession;
            } else {
                mediaSessionImpl = null;
            }
            if (mediaSessionImpl != null) {
                mediaSessionImpl.j(collection);
            }
        }
    }

    /**
     * Handles the start of a master element for the extractor held in target, identified by its
     * numeric id and its start and end byte positions. Field z gates several branches: once it is
     * true, the branches for ids 183, 187, 475249515 and 524531317 do nothing.
     */
    public void onMasterElement(int id, long start, long end) throws ParserException {
        l2.MatroskaExtractor state = (l2.MatroskaExtractor) target;
        // getClass throws NullPointerException while j0 is null, so elements cannot be handled
        // before that output is attached.
        state.j0.getClass();
        if (id != 160) {
            if (id != 174) {
                if (id != 183) {
                    if (id != 187) {
                        if (id == 19899) {
                            // Id 19899 resets A and B to -1, so a value read for an earlier entry
                            // is not reused; ids 21419 and 21420 later fill them.
                            state.A = -1;
                            state.B = -1L;
                            return;
                        } else if (id == 20533) {
                            state.g(id);
                            (state.y).i = true;
                            return;
                        } else if (id == 21968) {
                            state.g(id);
                            (state.y).z = true;
                            return;
                        } else if (id == 408125543) {
                            // Id 408125543 marks the Segment: s and r record its start and end. A
                            // second Segment at a different start throws, while the same start
                            // seen again is accepted.
                            long segmentStart = state.s;
                            if (segmentStart != -1 && segmentStart != start) {
                                throw ParserException.a(null, "Multiple Segment elements not supported");
                            }
                            state.s = start;
                            state.r = end;
                            return;
                        } else if (id == 475249515) {
                            if (!state.z) {
                                state.D = true;
                                return;
                            }
                            return;
                        } else if (id != 524531317 || state.z) {
                            return;
                        }
                        // When d_2 is set and K is known, only J is set. Otherwise an
                        // UnseekableSeekMap over v is sent to j0 and z is set, so later elements
                        // with this id are ignored.
                        if (state.d_2 && state.K != -1L) {
                            state.J = true;
                        } else {
                            state.j0.i(new UnseekableSeekMap(state.v));
                            state.z = true;
                        }
                        return;
                    } else if (!state.z) {
                        // Id 187 resets E to -9223372036854775807, which is -Long.MAX_VALUE,
                        // before its children are read.
                        state.f(id);
                        state.E = -9223372036854775807L;
                        return;
                    } else {
                        return;
                    }
                } else if (state.z) {
                    return;
                } else {
                    // Id 183 resets F, G and H to -1; onIntegerElement then keeps only the first G
                    // and the first H read after this reset.
                    state.f(id);
                    state.F = -1;
                    state.G = -1L;
                    state.H = -1L;
                    return;
                }
            }
            // Id 174 starts a new track object that replaces y. Each field gets a fixed starting
            // value that the integer, string and binary handlers overwrite as child elements
            // arrive; field a copies w, which onStringElement sets from the document type.
            l2.MatroskaTrack trackObject = new l2.MatroskaTrack();
            trackObject.n = -1;
            trackObject.o = -1;
            trackObject.p = -1;
            trackObject.q = -1;
            trackObject.r = -1;
            trackObject.s = 0;
            trackObject.t = -1;
            trackObject.u = 0.0f;
            trackObject.v = 0.0f;
            trackObject.w = 0.0f;
            trackObject.x = null;
            trackObject.y = -1;
            trackObject.z = false;
            trackObject.A = -1;
            trackObject.B = -1;
            trackObject.C = -1;
            trackObject.D = 1000;
            trackObject.E = 200;
            trackObject.F = -1.0f;
            trackObject.G = -1.0f;
            trackObject.H = -1.0f;
            trackObject.I = -1.0f;
            trackObject.J = -1.0f;
            trackObject.K = -1.0f;
            trackObject.L = -1.0f;
            trackObject.M = -1.0f;
            trackObject.N = -1.0f;
            trackObject.O = -1.0f;
            trackObject.Q = 1;
            trackObject.R = -1;
            trackObject.S = 8000;
            trackObject.T = 0;
            trackObject.U = 0;
            trackObject.W = false;
            trackObject.Y = true;
            trackObject.Z = "eng";
            state.y = trackObject;
            (state.y).a = state.w;
        } else {
            // Id 160 clears Y and Z; in onIntegerElement, id 251 sets Y back to true and id 30114
            // sets Z.
            state.Y = false;
            state.Z = 0;
        }
    }

    /**
     * Ids 134, 21358 and 2274716 store the value in the current track's c, b and Z fields, where Z
     * starts as "eng"; id 17026 checks the document type, and any other id is ignored.
     */
    public void onStringElement(String value, int id) throws ParserException {
        boolean equals;
        l2.MatroskaExtractor state = (l2.MatroskaExtractor) target;

        if (id != 134) {
            if (id != 17026) {
                if (id == 21358) {
                    state.g(id);
                    (state.y).b = value;
                    return;
                } else if (id != 2274716) {
                    return;
                } else {
                    state.g(id);
                    (state.y).Z = value;
                    return;
                }
            }
            // Only "webm" and "matroska" are accepted, compared case-sensitively, and w becomes
            // true only for "webm". Any other value, including "WebM", throws.
            if ("webm".equals(value) || "matroska".equals(value)) {
                equals = value.equals("webm");
                state.w = equals;
                return;
            }
            throw ParserException.a(null, "DocType " + value + " not supported");
        }
        state.g(id);
        (state.y).c = value;
    }

    /**
     * Routes an integer element by its id either into extractor-wide fields or into the current
     * track y. Ids that allow only fixed values throw ParserException naming the element on any
     * other value; for example ContentCompAlgo must be 3 and DocTypeReadVersion may be 1 or 2. Ids
     * not listed fall through and are ignored.
     */
    public void onIntegerElement(int id, long value) throws ParserException {
        l2.MatroskaExtractor state = (l2.MatroskaExtractor) target;

        if (id != 240) {
            if (id == 241) {
                // Id 241 keeps only the first value after id 183 reset G to -1; later values are
                // dropped.
                if (!(state.z)) {
                    state.f(id);
                    if ((state.G) == -1) {
                        state.G = value;
                    }
                }
            } else if (id == 20529) {
                if (value != 0L) {
                    throw ParserException.a(null, "ContentEncodingOrder " + value + " not supported");
                }
            } else if (id == 20530) {
                if (value != 1L) {
                    throw ParserException.a(null, "ContentEncodingScope " + value + " not supported");
                }
            } else {
                switch (id) {
                    case 131:
                        // Track type codes are mapped as 1 to 2, 2 to 1, 17 to 3 and 33 to 5, and
                        // anything else to -1. A type of 2 therefore stores e = 1, which makes
                        // readBlock set W to 1 for every block of that track.
                        int trackType = (int) value;
                        if (trackType != 1) {
                            if (trackType != 2) {
                                if (trackType != 17) {
                                    if (trackType != 33) {
                                        state.g(id);
                                        (state.y).e = -1;
                                        return;
                                    }
                                    state.g(id);
                                    (state.y).e = 5;
                                    return;
                                } else {
                                    state.g(id);
                                    (state.y).e = 3;
                                    return;
                                }
                            } else {
                                state.g(id);
                                (state.y).e = 1;
                                return;
                            }
                        } else {
                            state.g(id);
                            (state.y).e = 2;
                            return;
                        }
                    case 136:
                        state.g(id);
                        (state.y).Y = value == 1;
                        return;
                    case 155:
                        // The raw value passes through m before it is stored, as with ids 179 and
                        // 231 and with block timecodes in readBlock.
                        state.Q = state.m(value);
                        return;
                    case 159:
                        state.g(id);
                        (state.y).Q = (int) value;
                        return;
                    case 176:
                        state.g(id);
                        (state.y).n = (int) value;
                        return;
                    case 179:
                        if (!(state.z)) {
                            state.f(id);
                            state.E = state.m(value);
                            return;
                        }
                        return;
                    case 186:
                        state.g(id);
                        (state.y).o = (int) value;
                        return;
                    case 215:
                        state.g(id);
                        (state.y).d = (int) value;
                        return;
                    case 231:
                        state.M = state.m(value);
                        return;
                    case 238:
                        // readBlock keeps id 165 data only when X is 4.
                        state.X = (int) value;
                        return;
                    case 247:
                        if (!(state.z)) {
                            state.f(id);
                            state.F = (int) value;
                            return;
                        }
                        return;
                    case 251:
                        state.Y = true;
                        return;
                    default:
                        switch (id) {
                            case 16871:
                                state.g(id);
                                (state.y).h = (int) value;
                                return;
                            case 16980:
                                if (value != 3) {
                                    throw ParserException.a(null, "ContentCompAlgo " + value + " not supported");
                                }
                                return;
                            case 17029:
                                if (value < 1 || value > 2) {
                                    throw ParserException.a(null, "DocTypeReadVersion " + value + " not supported");
                                }
                                return;
                            case 17143:
                                if (value != 1) {
                                    throw ParserException.a(null, "EBMLReadVersion " + value + " not supported");
                                }
                                return;
                            case 18401:
                                if (value != 5) {
                                    throw ParserException.a(null, "ContentEncAlgo " + value + " not supported");
                                }
                                return;
                            case 18408:
                                if (value != 1) {
                                    throw ParserException.a(null, "AESSettingsCipherMode " + value + " not supported");
                                }
                                return;
                            case 21420:
                                // B is stored relative to the segment start: with s at 1000 and a
                                // value of 250, B becomes 1250.
                                state.B = value + state.s;
                                return;
                            case 21432: {
                                int mode = (int) value;
                                state.g(id);
                                // Modes 0, 1, 3 and 15 map to 0, 2, 1 and 3; any other mode leaves
                                // y at its starting value of -1.
                                if (mode == 0) {
                                    (state.y).y = 0;
                                } else if (mode == 1) {
                                    (state.y).y = 2;
                                } else if (mode == 3) {
                                    (state.y).y = 1;
                                } else if (mode == 15) {
                                    (state.y).y = 3;
                                }
                                return;
                            }
                            case 21680:
                                state.g(id);
                                (state.y).q = (int) value;
                                return;
                            case 21682:
                                state.g(id);
                                (state.y).s = (int) value;
                                return;
                            case 21690:
                                state.g(id);
                                (state.y).r = (int) value;
                                return;
                            case 21930:
                                state.g(id);
                                (state.y).X = value == 1;
                                return;
                            case 21938:
                                state.g(id);
                                l2.MatroskaTrack trackObject = (state.y);
                                // Besides storing p, the track's z flag is set, as id 21947 also
                                // does.
                                trackObject.z = true;
                                trackObject.p = (int) value;
                                return;
                            case 21998:
                                state.g(id);
                                (state.y).g = (int) value;
                                return;
                            case 22186:
                                state.g(id);
                                (state.y).T = value;
                                return;
                            case 22203:
                                state.g(id);
                                (state.y).U = value;
                                return;
                            case 25188:
                                state.g(id);
                                (state.y).R = (int) value;
                                return;
                            case 30114:
                                state.Z = value;
                                return;
                            case 30321: {
                                state.g(id);
                                int mode = (int) value;
                                // Modes 0 to 3 are stored unchanged; any other mode leaves t at
                                // its starting value of -1.
                                if (mode == 0) {
                                    (state.y).t = 0;
                                } else if (mode == 1) {
                                    (state.y).t = 1;
                                } else if (mode == 2) {
                                    (state.y).t = 2;
                                } else if (mode == 3) {
                                    (state.y).t = 3;
                                }
                                return;
                            }
                            case 2352003:
                                state.g(id);
                                (state.y).f = (int) value;
                                return;
                            case 2807729:
                                state.t = value;
                                return;
                            default:
                                switch (id) {
                                    case 21945: {
                                        state.g(id);
                                        int mode = (int) value;
                                        // Values 1 and 2 are swapped; any other value leaves C at
                                        // its starting value of -1.
                                        if (mode == 1) {
                                            (state.y).C = 2;
                                        } else if (mode == 2) {
                                            (state.y).C = 1;
                                        }
                                        return;
                                    }
                                    case 21946: {
                                        state.g(id);
                                        // u0.ColorInfo.g returns -1 for a value it does not map,
                                        // and B then keeps its starting value of -1.
                                        int mappedValue = u0.ColorInfo.g((int) value);
                                        if (mappedValue != -1) {
                                            (state.y).B = mappedValue;
                                            return;
                                        }
                                        return;
                                    }
                                    case 21947: {
                                        state.g(id);
                                        l2.MatroskaTrack track = (state.y);
                                        track.z = true;
                                        // As with id 21946, an unmapped value leaves A at -1, but
                                        // the track's z flag is set either way.
                                        int mappedValue = u0.ColorInfo.f((int) value);
                                        if (mappedValue != -1) {
                                            (state.y).A = mappedValue;
                                            return;
                                        }
                                        return;
                                    }
                                    case 21948:
                                        state.g(id);
                                        (state.y).D = (int) value;
                                        return;
                                    case 21949:
                                        state.g(id);
                                        (state.y).E = (int) value;
                                        return;
                                    default:
                                        break;
                                }
                        }
                }
            }
        } else if (!(state.z)) {
            // Id 240 keeps only the first value after id 183 reset H to -1.
            state.f(id);
            if ((state.H) == -1) {
                state.H = value;
            }
        }
    }

    /**
     * Reads a binary element of size bytes. Ids 161 and 163 go through stages kept in O: 0 reads
     * the track number, 1 reads the header and lacing, and 2 reads samples, while R counts the
     * samples already read. Because these values live in the extractor, a repeated call skips
     * stages already finished. Other ids copy or skip their payload.
     */
    public void readBlock(int id, int size, t1.ExtractorInput input) throws ParserException {
        l2.MatroskaExtractor state = (l2.MatroskaExtractor) target;
        l2.VarintReader elementReader = state.b;
        SparseArray tracks = state.c;
        x0.ParsableByteArray scratch = state.k;
        x0.ParsableByteArray headerScratch = state.i;

        if (id == 161 || id == 163) {
            if ((state.O) == 0) {
                // The track number is a varint of at most 8 bytes; V keeps its encoded length so
                // later size arithmetic can subtract it.
                state.U = (int) elementReader.b(input, false, true, 8);
                state.V = elementReader.c;
                state.Q = -9223372036854775807L;
                state.O = 1;
                headerScratch.J(0);
            }

            l2.MatroskaTrack track = (l2.MatroskaTrack) tracks.get(state.U);
            // Blocks for tracks missing from c are skipped: the remaining size - V bytes are
            // dropped and the stage is reset.
            if (track == null) {
                input.h(size - state.V);
                state.O = 0;
                return;
            }
            track.a0.getClass();

            if ((state.O) == 1) {
                // Loads three header bytes: a signed 16-bit timecode relative to the cluster, then
                // a flags byte whose bits 1 and 2 give the lacing mode, so a flags byte of 0x06
                // means lacing 3.
                state.k(input, 3);
                int lacing = (headerScratch.a[2] & 6) >> 1;
                if (lacing == 0) {
                    // Without lacing the block holds one sample filling the rest of the element:
                    // with size 100 and V 1 that is 100 - 1 - 3 = 96 bytes.
                    state.S = 1;
                    int[] sizes = state.T;
                    if (sizes == null) {
                        sizes = new int[1];
                    } else if (sizes.length < 1) {
                        sizes = new int[Math.max(sizes.length * 2, 1)];
                    }
                    state.T = sizes;
                    sizes[0] = size - state.V - 3;
                } else {
                    state.k(input, 4);
                    // The fourth byte holds the sample count minus one, so 0x03 means four
                    // samples.
                    int sampleCount = (headerScratch.a[3] & 0xff) + 1;
                    state.S = sampleCount;
                    // T grows to twice its length or to the count, whichever is larger; old sizes
                    // are not kept, because each slot up to the count is rewritten below.
                    int[] sizes = state.T;
                    if (sizes == null) {
                        sizes = new int[sampleCount];
                    } else if (sizes.length < sampleCount) {
                        sizes = new int[Math.max(sizes.length * 2, sampleCount)];
                    }
                    state.T = sizes;
                    if (lacing != 2) {
                        if (lacing == 1) {
                            // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte.
                            int sampleIndex = 0;
                            int totalSize = 0;
                            int headerSize = 4;
                            int lastIndex;
                            while (true) {
                                lastIndex = state.S - 1;
                                if (sampleIndex >= lastIndex) {
                                    break;
                                }
                                state.T[sampleIndex] = 0;
                                while (true) {
                                    int nextHeaderSize = headerSize + 1;
                                    state.k(input, nextHeaderSize);
                                    int laceByte = headerScratch.a[headerSize] & 0xff;
                                    // Lace bytes add up until one is below 255: bytes 255 then 10
                                    // give a size of 265 and use two header bytes.
                                    int sampleSize = state.T[sampleIndex] += laceByte;
                                    if (laceByte != 255) {
                                        totalSize += sampleSize;
                                        sampleIndex++;
                                        headerSize = nextHeaderSize;
                                        break;
                                    }
                                    headerSize = nextHeaderSize;
                                }
                            }
                            // The last sample takes what is left after the header and the earlier
                            // samples: with size 600, V 1, a 6-byte header and 265 bytes of
                            // earlier samples, it gets 600 - 1 - 6 - 265 = 328.
                            state.T[lastIndex] = size - state.V - headerSize - totalSize;
                        } else {
                            if (lacing != 3) {
                                throw ParserException.a(null, "Unexpected lacing value: " + lacing);
                            }
                            // EBML lacing: the first size is a varint, later ones are signed differences.
                            int sampleIndex = 0;
                            int totalSize = 0;
                            int headerSize = 4;
                            int lastIndex;
                            while (true) {
                                lastIndex = state.S - 1;
                                if (sampleIndex >= lastIndex) {
                                    break;
                                }
                                state.T[sampleIndex] = 0;
                                int readPosition = headerSize + 1;
                                state.k(input, readPosition);
                                // A zero first byte has no length marker bit set and is rejected.
                                if (headerScratch.a[headerSize] == 0) {
                                    throw ParserException.a(null, "No valid varint length mask found");
                                }
                                int lengthIndex = 0;
                                long readValue;
                                int nextHeaderSize;
                                while (true) {
                                    if (lengthIndex >= 8) {
                                        readValue = 0L;
                                        nextHeaderSize = readPosition;
                                        break;
                                    }
                                    // The first set bit from the top gives the varint length:
                                    // lengthIndex more bytes follow, and the marker bit is masked
                                    // out of the value.
                                    int lengthMask = 1 << 7 - lengthIndex;
                                    if ((headerScratch.a[headerSize] & lengthMask) == 0) {
                                        lengthIndex++;
                                        continue;
                                    }
                                    nextHeaderSize = readPosition + lengthIndex;
                                    state.k(input, nextHeaderSize);
                                    readValue = headerScratch.a[headerSize] & 0xff & ~lengthMask;
                                    for (; readPosition < nextHeaderSize; readPosition++) {
                                        readValue = readValue << 8 | headerScratch.a[readPosition] & 0xff;
                                    }
                                    if (sampleIndex > 0) {
                                        // Sizes after the first are signed differences stored with
                                        // a bias of 2^(7n+6) - 1 for n extra bytes. A one-byte
                                        // 0x81 reads 1, and subtracting 63 gives -62, so that
                                        // sample is 62 bytes smaller than the previous one.
                                        readValue -= (1L << lengthIndex * 7 + 6) - 1L;
                                    }
                                    break;
                                }
                                // The range check protects the int cast before the difference is
                                // added to the previous size.
                                if (readValue < -2147483648L || readValue > 2147483647L) {
                                    throw ParserException.a(null, "EBML lacing sample size out of range.");
                                }
                                int sampleSize = (int) readValue;
                                int[] laceSizes = state.T;
                                if (sampleIndex != 0) {
                                    sampleSize += laceSizes[sampleIndex - 1];
                                }
                                laceSizes[sampleIndex] = sampleSize;
                                totalSize += sampleSize;
                                sampleIndex++;
                                headerSize = nextHeaderSize;
                            }
                            state.T[lastIndex] = size - state.V - headerSize - totalSize;
                        }
                    } else {
                        // Fixed-size lacing splits the data evenly: 400 bytes over 4 samples gives
                        // 100 each, and integer division drops any remainder.
                        int dataSize = size - state.V - 4;
                        int count = state.S;
                        Arrays.fill(sizes, 0, count, dataSize / count);
                    }
                }
                byte[] header = headerScratch.a;
                // header[0] is a signed byte, so the shift keeps its sign: bytes 0xFF and 0xFE
                // give a timecode of -2, which is slightly before the cluster time M.
                int timecodeHigh = header[0] << 8;
                int timecode = header[1] & 0xff | timecodeHigh;
                long clusterTime = state.M;
                state.P = state.m(timecode) + clusterTime;
                // W becomes 1 when the track's e is 1, or for id 163 when the top bit of the flags
                // byte is set; otherwise it is 0.
                state.W = track.e != 1 && (id != 163 || (headerScratch.a[2] & 0x80) != 128) ? 0 : 1;
                state.O = 2;
                state.R = 0;
            }

            // For id 163 each sample is written at once through n and h, with sample i stamped at
            // P + i * track.f / 1000; after that the block is done and O goes back to 0.
            if (id == 163) {
                while (true) {
                    int sampleIndex = state.R;
                    if (sampleIndex >= state.S) {
                        break;
                    }
                    int sampleSize = state.n(input, track, state.T[sampleIndex], false);
                    long blockTime = state.P;
                    state.h(track, state.R * track.f / 1000 + blockTime, state.W, sampleSize, 0);
                    state.R++;
                }
                state.O = 0;
                return;
            }
            // For id 161 the samples are only read: n returns the size it produced, which replaces
            // the laced size in T, and O stays 2 so that a following id 165 can attach to this
            // block.
            while (true) {
                int sampleIndex = state.R;
                if (sampleIndex >= state.S) {
                    return;
                }
                int[] sizes = state.T;
                sizes[sampleIndex] = state.n(input, track, sizes[sampleIndex], true);
                state.R++;
            }
        }
        if (id != 165) {
            if (id == 16877) {
                state.g(id);
                l2.MatroskaTrack trackObject = state.y;
                // The payload is kept only when the track's h is 1685485123 or 1685480259; for any
                // other track it is skipped.
                int codecId = trackObject.h;
                if (codecId != 1685485123 && codecId != 1685480259) {
                    input.h(size);
                    return;
                }
                byte[] data = new byte[size];
                trackObject.P = data;
                input.readFully(data, 0, size);
            } else if (id == 16981) {
                state.g(id);
                byte[] data = new byte[size];
                (state.y).j = data;
                input.readFully(data, 0, size);
            } else if (id == 18402) {
                // The key id is read before g(id) runs and is wrapped as CryptoData(1, 0, 0,
                // keyId).
                byte[] keyId = new byte[size];
                input.readFully(keyId, 0, size);
                state.g(id);
                (state.y).k = new CryptoData(1, 0, 0, keyId);
            } else if (id == 21419) {
                // The value is right-aligned in the zeroed four-byte scratch buffer, so a value
                // shorter than four bytes has zero leading bytes before B() reads it.
                Arrays.fill(scratch.a, (byte) 0);
                input.readFully(scratch.a, 4 - size, size);
                scratch.M(0);
                state.A = (int) scratch.B();
            } else if (id == 25506) {
                state.g(id);
                byte[] data = new byte[size];
                (state.y).l = data;
                input.readFully(data, 0, size);
            } else if (id == 30322) {
                state.g(id);
                byte[] data = new byte[size];
                (state.y).x = data;
                input.readFully(data, 0, size);
            } else {
                // Any other binary id is treated as an error instead of being skipped.
                throw ParserException.a(null, "Unexpected id: " + id);
            }
            return;
        }
        // Id 165 data is used only while a block is at stage 2, and only when X is 4 on a V_VP9
        // track, where it is kept in p; in every other case it is skipped.
        if ((state.O) == 2) {
            l2.MatroskaTrack trackObject = (l2.MatroskaTrack) tracks.get(state.U);
            x0.ParsableByteArray supplementalScratch = state.p;
            if ((state.X) == 4 && "V_VP9".equals(trackObject.c)) {
                supplementalScratch.J(size);
                input.readFully(supplementalScratch.a, 0, size);
                return;
            }
            input.h(size);
        }
    }

    /**
     * Joins the four arrays of every stored chunk index, in map insertion order, into one
     * ChunkIndex. If two entries have b arrays of 3 and 5 values, the joined b array has 8 values
     * and the second entry's values start at offset 3; the c, d and e arrays are combined by
     * u6.Longs.e in the same entry order.
     */
    public t1.ChunkIndex buildSampleTable() {
        int offset = 0;
        List bList = new ArrayList();
        List cList = new ArrayList();
        List dList = new ArrayList();
        List eList = new ArrayList();

        for (t1.ChunkIndex mapEntry : (Collection<t1.ChunkIndex>) ((LinkedHashMap) this.target).values()) {
            bList.add(mapEntry.b);
            cList.add(mapEntry.c);
            dList.add(mapEntry.d);
            eList.add(mapEntry.e);
        }

        int[][] bArrays = new int[bList.size()][];
        bList.toArray(bArrays);
        long totalLength = 0;
        for (int[] array : bArrays) {
            totalLength += (long) array.length;
        }
        int length = (int) totalLength;
        // The total is counted as a long and compared with its int cast, so more than
        // Integer.MAX_VALUE elements fail here instead of allocating an array of a wrapped size.
        g6.d.h(totalLength == ((long) length), "the total number of elements (%s) in the arrays must fit in an int", totalLength);
        int[] joinedB = new int[length];
        for (int[] array : bArrays) {
            System.arraycopy(array, 0, joinedB, offset, array.length);
            offset += array.length;
        }

        long[][] cArrays = new long[cList.size()][];
        cList.toArray(cArrays);
        long[] concatLongArrays = u6.Longs.e(cArrays);

        long[][] dArrays = new long[dList.size()][];
        dList.toArray(dArrays);
        long[] concatLongArrays2 = u6.Longs.e(dArrays);

        long[][] eArrays = new long[eList.size()][];
        eList.toArray(eArrays);
        return new t1.ChunkIndex(joinedB, concatLongArrays, concatLongArrays2, u6.Longs.e(eArrays));
    }

    @Override
    public void accept(Object first, Object second) {
        // Sends one binder call for the client in first, with the task source in second. Any
        // throwable, checked ones included, is rethrown unchanged through sneakyThrow, because the
        // interface method cannot declare them.
        try {
            switch (kind) {
                case 16: {
                    i5.RequestSettings settings = (i5.RequestSettings) target;
                    com.google.android.gms.common.internal.BaseGmsClient client = (i5.d) first;
                    q5.TaskCompletionSource completion = (q5.TaskCompletionSource) second;
                    i5.StatusCallbackStub callback = new i5.StatusCallbackStub(completion);
                    com.google.android.gms.internal.cast.BinderProxy service = (ServiceBinderProxy) client.j();
                    String value = settings.l;
                    // Kind 16 writes the callback binder, then settings.l, and sends transaction 2
                    // through service.D.
                    Parcel parcel = service.t();
                    int ignored = i5.g_2.a;
                    parcel.writeStrongBinder(callback);
                    parcel.writeString(value);
                    service.D(parcel, 2);
                    return;
                }
                default: {
                    q5.TaskCompletionSource completion = (q5.TaskCompletionSource) second;
                    com.google.android.gms.internal.cast.BinderProxy service = (v4.TelemetryBinderProxy) ((v4.TelemetryClient) first).j();
                    t4.AbstractSafeParcelable payload = (t4.AbstractSafeParcelable) this.target;

                    Parcel parcel = Parcel.obtain();
                    // Other kinds build the parcel here: the interface token, then 0 for a null
                    // payload, or 1 followed by the payload itself.
                    parcel.writeInterfaceToken(service.d_2);
                    int ignored = j5.a_2.a;
                    if (payload == null) {
                        parcel.writeInt(0);
                    } else {
                        parcel.writeInt(1);
                        payload.writeToParcel(parcel, 0);
                    }

                    try {
                        // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without a reply and
                        // the task is completed with null right afterwards; the parcel is recycled
                        // even when transact throws.
                        service.c.transact(1, parcel, null, 1);
                    } finally {
                        parcel.recycle();
                    }
                    completion.b(null);
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores an entry under the first value of its e array. An entry with an empty e is ignored,
     * and a later entry with the same first value does not replace the one already stored.
     */
    public void addEntry(t1.ChunkIndex entry) {
        Map map = (LinkedHashMap<?, ?>) target;
        long[] keys = entry.e;
        if (keys.length > 0 && !map.containsKey(Long.valueOf(keys[0]))) {
            map.put(Long.valueOf(entry.e[0]), entry);
        }
    }

    @Override
    public boolean p(h.MenuBuilder menu) {
        i.ActionMenuPresenter content = (i.ActionMenuPresenter) target;

        // A null menu is not handled. Any other menu is cast to SubMenuBuilder, and getClass
        // throws if its x is null; then the presenter's callback k decides, or the result is false
        // when k is unset.
        if (menu == null) {
            return false;
        }
        ((SubMenuBuilder) menu).x.getClass();
        MenuPresenterCallback callback = content.k;
        if (callback != null) {
            return callback.p(menu);
        }

        return false;
    }

    @Override
    public int l(View child) {
        // Left edge counting the decoration inset b.left and the left margin: a left of 100, an
        // inset of 8 and a margin of 4 give 88.
        h3.RecyclerLayoutParams params = (h3.RecyclerLayoutParams) child.getLayoutParams();
        return child.getLeft() - ((h3.RecyclerLayoutParams) child.getLayoutParams()).b.left - params.leftMargin;
    }

    @Override
    public int u(View view) {
        // Right edge counting the inset and the right margin: a right of 300, an inset of 8 and a
        // margin of 4 give 312.
        h3.RecyclerLayoutParams params = (h3.RecyclerLayoutParams) view.getLayoutParams();
        return view.getRight() + ((h3.RecyclerLayoutParams) view.getLayoutParams()).b.right + params.rightMargin;
    }

    @Override
    public int g() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.target;
        return layoutManager.m - layoutManager.A();
    }

    @Override
    public int s() {
        return ((LinearLayoutManager) this.target).z();
    }

    @Override
    public View q(int index) {
        return ((LinearLayoutManager) this.target).t(index);
    }

    @Override
    public Object get() {
        // Kind 1 returns the package name and refuses null with a NullPointerException; every
        // other kind builds an s_2 from the module's context, two TransportClock instances made
        // with 7 and 6, and 17.
        switch (kind) {
            case 1: {
                String packageName = ((e6.ContextProvider) target).get().getPackageName();
                if (packageName != null) {
                    return packageName;
                } else {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
            }
            default: {
                Context context = ((v3.ContextModule) this.target).g;
                androidx.fragment.app.TransportClock first = new androidx.fragment.app.TransportClock(7);
                androidx.fragment.app.TransportClock second = new androidx.fragment.app.TransportClock(6);
                return new s_2(context, first, second, 17);
            }
        }
    }

    @Override
    public void i(q5.Task task) {
        ((j4.JoinCallback) this.target).d.f("joinApplication", task);
    }

    @Override
    public String toString() {
        // Only kind 9, whose target is a ComponentName, gets a readable form; every other kind
        // uses Object.toString.
        switch (this.kind) {
            case 9:
                return "ProviderMetadata{ componentName=" + ((ComponentName) this.target).flattenToShortString() + " }";
            default:
                return super.toString();
        }
    }

    @Override
    public void j(Object rawResult) {
        // Results are matched in launch order: the oldest pending launch is taken from the front
        // of C and looked up by its who value. With nothing pending, or with no fragment found,
        // the result is logged and dropped.
        c.ActivityResult result = (c.ActivityResult) rawResult;
        FragmentManager manager = (FragmentManager) this.target;
        androidx.fragment.app.LaunchedFragmentInfo launchInfo = manager.C.pollFirst();
        if (launchInfo == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this);
            return;
        }

        String who = launchInfo.g;
        int requestCode = launchInfo.h;
        androidx.fragment.app.Fragment fragment = manager.c.h(who);
        if (fragment != null) {
            fragment.s(requestCode, result.g, result.h);
        } else {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
        }
    }

    /**
     * Configures cast analytics from the flags bundle. This runs only when CastAnalytics.k is set, and the
     * same call then overwrites it with the bundle's own analytics flag.
     */
    @Override
    public void n(Object rawFlags) {
        j4.CastContext castContext = (j4.CastContext) this.target;
        Bundle bundle = (Bundle) rawFlags;
        if (CastAnalytics.k) {
            Context context = castContext.a;
            n4.GoogleApi castApi = castContext.f;
            j4.SessionManager options = castContext.c;
            j0_2 castComponent = castContext.i;
            com.google.android.gms.internal.cast.r_2 castDependency = castContext.g;
            CastAnalytics analytics = new CastAnalytics(context, castApi, options, castComponent, castDependency);
            int analyticsMode;
            // The explicit mode flag wins. Without it, the boolean flag gives mode 1 when true;
            // otherwise the mode is 0.
            if (bundle.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE")) {
                analyticsMode = bundle.getInt("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE", 0);
            } else if (bundle.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED")
                    && bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED", false)) {
                analyticsMode = 1;
            } else {
                analyticsMode = 0;
            }
            boolean featureUsageEnabled = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_FEATURE_USAGE_ANALYTICS_ENABLED",
                    false);
            // CastAnalytics.k is overwritten here, before the early return below, so a bundle with
            // analytics off turns k off for later calls even when nothing else is set up.
            boolean analyticsEnabled = CastAnalytics.k = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_ANALYTICS_ENABLED", false);
            // With mode 0 and both feature usage and analytics off, setup stops here.
            if (analyticsMode == 0) {
                if (!featureUsageEnabled && !analyticsEnabled) {
                    return;
                }
                analyticsMode = 0;
            }
            // The consent timeout is 5 seconds when the flag is absent.
            long consentTimeout = bundle.getLong("com.google.android.gms.cast.FLAG_ANALYTICS_CONSENT_TIMEOUT_SECONDS", 5L);
            analytics.h = new ConsentTimer(context, consentTimeout);
            String packageName = context.getPackageName();
            String preferencesName = android.support.v4.media.StaticHelpers.plus(packageName, ".client_cast_analytics_data");
            // An absent upload-mode flag reads as 0 and gives i = 1; any other value gives 2.
            analytics.i = bundle.getLong("com.google.android.gms.cast.FLAG_FIRELOG_UPLOAD_MODE") == 0L ? 1 : 2;
            TransportRuntime.b(context);
            TransportRuntime transportRuntime = TransportRuntime.a();
            q3.CCTDestination destination = q3.CCTDestination.e;
            transportRuntime.getClass();
            Set encodings;
            if (destination != null) {
                encodings = Collections.unmodifiableSet(q3.CCTDestination.d);
            } else {
                encodings = Collections.singleton(new p3.Encoding("proto"));
            }
            s_2 contextBuilder = s3.TransportContext.a();
            destination.getClass();
            // The transport context uses the backend name cct. Its extras are 1$, the destination
            // name, a backslash and the key, encoded as UTF-8, or null when name and key are both
            // null; a null key alone becomes an empty string, so name N with no key gives the
            // bytes of 1$N followed by a backslash.
            contextBuilder.h = "cct";
            String destinationName = destination.a;
            String destinationKey = destination.b;
            contextBuilder.i_3 = destinationKey == null && destinationName == null ? null
                    : ("1$" + destinationName + "\\" + (destinationKey == null ? "" : destinationKey))
                            .getBytes(Charset.forName("UTF-8"));
            s3.TransportContext transportContext = contextBuilder.e();
            p3.Encoding encoding = new p3.Encoding("proto");
            // The factory must support the proto encoding; otherwise setup fails with
            // IllegalArgumentException.
            if (!encodings.contains(encoding)) {
                throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.",
                        encoding, encodings));
            }
            analytics.g = new d3.h_2(transportContext, encoding, transportRuntime, 13);
            // analytics.e changes only when the bucket-size flag is present.
            if (bundle.containsKey("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE")) {
                analytics.e = bundle.getLong("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE");
            }
            // The data file is named from the package plus .client_cast_analytics_data and opened
            // in private mode.
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            // A non-zero mode asks castApi for the two status-code dictionaries, and
            // StatusCodesListener receives the result together with the mode and the preferences.
            if (analyticsMode != 0) {
                String[] dictionaries = {"com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_ERROR",
                        "com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_CHANGE_REASON"};
                r4.TaskApiCallBuilder request = r4.TaskApiCallBuilder.b();
                request.d = new n4.StatusCodesCall(castApi, dictionaries, 1);
                request.a = new p4.Feature[]{CastFeatures.c};
                request.b = false;
                request.c = 8426;
                castApi.c(0, request.a()).c(new StatusCodesListener(analytics, packageName, analyticsMode, sharedPreferences));
            }
            if (featureUsageEnabled) {
                t4.Preconditions.g(sharedPreferences);
                FeatureUsageStore featureUsage;
                // The feature-usage store is created once per process from the first call's
                // preferences and analytics, and later calls reuse it.
                synchronized (FeatureUsageStore.class) {
                    if (FeatureUsageStore.k == null) {
                        FeatureUsageStore.k = new FeatureUsageStore(sharedPreferences, analytics, packageName);
                    }
                    featureUsage = FeatureUsageStore.k;
                }
                String ownPackageName = featureUsage.c;
                SharedPreferences usagePreferences = featureUsage.b;
                HashSet detectedFeatures = featureUsage.f;
                String storedSdkVersion = usagePreferences.getString("feature_usage_sdk_version", null);
                String storedPackageName = usagePreferences.getString("feature_usage_package_name", null);
                detectedFeatures.clear();
                HashSet reportedFeatures = featureUsage.g;
                reportedFeatures.clear();
                featureUsage.h = 0L;
                String sdkVersion = FeatureUsageStore.j;
                // Stored usage is reloaded only if it was written for the same SDK version and
                // package. Otherwise every timestamp and the last report time are removed, and the
                // current version and package are recorded.
                if (sdkVersion.equals(storedSdkVersion) && ownPackageName.equals(storedPackageName)) {
                    featureUsage.h = usagePreferences.getLong("feature_usage_last_report_time", 0L);
                    long currentTimeMillis = System.currentTimeMillis();
                    HashSet expiredKeys = new HashSet<>();
                    for (String key : usagePreferences.getAll().keySet()) {
                        if (key.startsWith("feature_usage_timestamp_")) {
                            // A stored timestamp of 0 is never treated as expired.
                            long timestamp = usagePreferences.getLong(key, 0L);
                            // Entries older than two weeks are dropped.
                            if (timestamp != 0L && currentTimeMillis - timestamp > 1209600000L) {
                                expiredKeys.add(key);
                                continue;
                            }
                            if (key.startsWith("feature_usage_timestamp_reported_feature_")) {
                                // Both prefixes are 41 characters long, so substring(41) leaves
                                // the feature name for FeatureUsageStore.c, which may return null
                                // for a name it does not know; a reported feature also counts as
                                // detected.
                                FeatureUsageNames feature = FeatureUsageStore.c(key.substring(41));
                                if (feature != null) {
                                    reportedFeatures.add(feature);
                                    detectedFeatures.add(feature);
                                }
                                continue;
                            }
                            if (key.startsWith("feature_usage_timestamp_detected_feature_")) {
                                FeatureUsageNames feature = FeatureUsageStore.c(key.substring(41));
                                if (feature != null) {
                                    detectedFeatures.add(feature);
                                }
                            }
                        }
                    }
                    // Expired keys are removed only after the scan; then d is posted to handler e.
                    featureUsage.b(expiredKeys);
                    t4.Preconditions.g(featureUsage.e);
                    t4.Preconditions.g(featureUsage.d);
                    featureUsage.e.post(featureUsage.d);
                } else {
                    HashSet staleKeys = new HashSet<>();
                    for (String key : usagePreferences.getAll().keySet()) {
                        if (key.startsWith("feature_usage_timestamp_")) {
                            staleKeys.add(key);
                        }
                    }
                    staleKeys.add("feature_usage_last_report_time");
                    featureUsage.b(staleKeys);
                    usagePreferences.edit().putString("feature_usage_sdk_version", sdkVersion)
                            .putString("feature_usage_package_name", ownPackageName).apply();
                }
                // Usage of the cast context itself is recorded on every call that enables feature
                // usage.
                FeatureUsageStore.a(FeatureUsageNames.CAST_CONTEXT);
            }
            // With analytics still on, one AnalyticsTracker is installed per process, and an
            // existing one is kept.
            if (CastAnalytics.k) {
                synchronized (AnalyticsTracker.class) {
                    if (AnalyticsTracker.a != null) {
                        return;
                    }
                    AnalyticsTracker tracker = new AnalyticsTracker();
                    new ConcurrentHashMap<>();
                    AnalyticsTracker.a = tracker;
                }
                return;
            }
        }
    }

    @Override
    public void b(boolean enabled) {
        // Each sink callback below posts its event to the dispatcher's handler; when that handler
        // is null, the event is dropped.
        d1.EventDispatcher eventDispatcher = ((MediaCodecAudioRenderer) target).w0;
        Handler handler = eventDispatcher.a;
        if (handler != null) {
            handler.post(new d1.SkipSilenceEvent(eventDispatcher, enabled));
        }
    }

    @Override
    public void d(long position) {
        MediaCodecAudioRenderer renderer = (MediaCodecAudioRenderer) target;
        // H0 is set before posting, so the flag changes even when no handler exists.
        renderer.H0 = true;
        d1.EventDispatcher eventDispatcher = renderer.w0;
        Handler handler = eventDispatcher.a;
        if (handler != null) {
            handler.post(new d1.RendererEvent(eventDispatcher, position));
        }
    }

    @Override
    public void e(AudioTrackConfig config) {
        d1.EventDispatcher eventDispatcher = ((MediaCodecAudioRenderer) target).w0;
        Handler handler = eventDispatcher.a;
        if (handler != null) {
            handler.post(new d1.RendererEvent(eventDispatcher, config, 3));
        }
    }

    @Override
    public void o() {
        b1.WakeupListener listener = ((MediaCodecAudioRenderer) target).w;
        if (listener != null) {
            listener.a.Y = true;
        }
    }

    @Override
    public void v(int callback, long direction, long step) {
        d1.EventDispatcher eventDispatcher;
        MediaCodecAudioRenderer renderer;

        renderer = (MediaCodecAudioRenderer) this.target;
        eventDispatcher = renderer.w0;
        Handler handler = eventDispatcher.a;
        if (handler != null) {
            handler.post(new d1.RendererEvent(eventDispatcher, callback, direction, step));
        }
    }

    @Override
    public void k(Exception exc) {
        d1.EventDispatcher eventDispatcher;
        MediaCodecAudioRenderer renderer;

        // The error is logged before it is dispatched, so it is recorded even when no handler is
        // set.
        x0.MediaLog.g("MediaCodecAudioRenderer", "Audio sink error", exc);
        renderer = (MediaCodecAudioRenderer) target;
        eventDispatcher = renderer.w0;
        Handler handler = eventDispatcher.a;
        if (handler != null) {
            handler.post(new d1.RendererEvent(eventDispatcher, exc, 6));
        }
    }

    @Override
    public void r(AudioTrackConfig config) {
        MediaCodecAudioRenderer renderer;
        d1.EventDispatcher eventDispatcher;
        renderer = (MediaCodecAudioRenderer) target;
        eventDispatcher = renderer.w0;
        Handler handler = eventDispatcher.a;
        if (handler != null) {
            handler.post(new d1.RendererEvent(eventDispatcher, config, 4));
        }
    }

    @Override
    public void c(int value) {
        d1.EventDispatcher eventDispatcher;
        MediaCodecAudioRenderer renderer = (MediaCodecAudioRenderer) this.target;

        // On API 35 and above the value is also passed to y0, when present, before listeners are
        // notified.
        if (Build.VERSION.SDK_INT >= 35) {
            d3.h_2 helper = renderer.y0;
            if (helper != null) {
                helper.j(value);
            }
        }

        eventDispatcher = renderer.w0;
        Handler handler = eventDispatcher.a;
        if (handler != null) {
            handler.post(new AudioSessionIdEvent(eventDispatcher, value));
        }
    }

    @Override
    public void t() {
        b1.WakeupListener listener = ((MediaCodecAudioRenderer) target).w;
        if (listener != null) {
            listener.a();
        }
    }

    @Override
    public void f() {
        ((MediaCodecAudioRenderer) target).onRendererCapabilitiesChanged();
    }

    @Override
    public void h() {
        ((MediaCodecAudioRenderer) target).G0 = true;
    }

    @Override
    public void m() {
        ((MediaCodecAudioRenderer) target).E0 = true;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so the original throwable propagates as it is;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
