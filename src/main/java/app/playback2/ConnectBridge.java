/*
 * Serves three separate roles, chosen by the constructor, and casts its generic Object fields to
 * different types in each role. Built from an activity, it answers JSON requests from a page:
 * handleRequest records each id in pendingRequests and dispatches on the action, and respond
 * removes the entry and sends one reply through the consumer, so each id gets at most one answer.
 * Built from a context and a provider registry, syncRoutes matches the list of bound media route
 * provider services to the installed ones. Built from a thread, post queues listener events, flush
 * delivers them in order, and release closes the listeners.
 */
package app.playback2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;

import account.Profile;

import app.catalog.CatalogUtils;
import app.catalog.lookup.ObjectWrapper;

import com.normerel.app.HuluConnectActivity;
import com.normerel.app.MainActivity;
import com.normerel.app.ParamountConnectActivity;

import util.TextHelpers;

import mediaroute.ProviderInfo;
import mediaroute.ProviderRegistry;
import mediaroute.Router;
import mediaroute.ServiceProvider;

import playerutil.Clock;
import playerutil.DefaultClock;
import playerutil.HandlerCallback;
import playerutil.HandlerMessage;
import playerutil.HandlerWrapper;
import playerutil.IterationFinishedEvent;
import playerutil.ListenerEvent;
import playerutil.ListenerHolder;

import routing.ProviderChangedCallback;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class ConnectBridge {
	/**
	 * Per role, this holds the connect request awaiting its result (null when there is none), a
	 * runnable, or the lock shared by addListener and release.
	 */
	public Object connectRequest;
	/**
	 * Holds the service display name, the application context, or the thread that post, flush and
	 * release must run on while released is set.
	 */
	public final Object context;
	/**
	 * Holds a lookup wrapper, the provider registry, or the handler built for the target looper;
	 * flush reads the handler only when host is not null.
	 */
	public final Object routeManager;
	/**
	 * Holds the single-thread executor that runs lookups one after another, the ordered list of
	 * bound providers, or the deque of events being delivered.
	 */
	public final Object executor;
	/**
	 * Holds the activity that starts other activities, a Handler, or the callback given to
	 * listeners as they are released.
	 */
	public final Object host;
	/**
	 * Holds the consumer that receives every response object, the package manager used for service
	 * queries, or the set of listener holders.
	 */
	public final Object listeners;
	/**
	 * Holds a map from request id to open request, or the queue of posted events that are waiting
	 * for flush.
	 */
	public final Object pendingRequests;
	/**
	 * Selects the service in the request role. In the event role, release sets it to stop
	 * addListener. In syncRoutes it narrows the exclude list to this app's own services.
	 */
	public boolean useHulu;
	/**
	 * In the request role, setting this blocks new requests and answers. syncRoutes does nothing
	 * unless it is set.
	 */
	public boolean released;

	public ConnectBridge(MainActivity host, EventDispatchConsumer lookup, boolean useHulu) {
		routeManager = new ObjectWrapper(9);
		executor = Executors.newSingleThreadExecutor();
		pendingRequests = new HashMap<>();
		this.host = host;
		listeners = lookup;
		this.useHulu = useHulu;
		context = useHulu ? "Hulu" : "Paramount+";
	}

	/**
	 * Route role: the provider list starts empty. Handler() binds to the looper of the calling
	 * thread.
	 */
	public ConnectBridge(Context context, ProviderRegistry routeManager) {
		executor = new ArrayList<>();
		pendingRequests = new com.google.android.gms.internal.cast.PackageChangeReceiver(2, this);
		connectRequest = new androidx.fragment.app.WatchRunnable(6, this);
		this.context = context;
		this.routeManager = routeManager;
		host = new Handler();
		listeners = context.getPackageManager();
	}

	/**
	 * Event role with a new listener set, no handler and no release callback, and released already
	 * set, so each post and flush is checked against the given thread.
	 */
	public ConnectBridge(Thread thread) {
		this(new CopyOnWriteArraySet<>(), null, thread, null, null, true);
	}

	public ConnectBridge(
			CopyOnWriteArraySet<ListenerHolder> listeners,
			Looper targetLooper,
			Thread playbackThread,
			Clock clock,
			IterationFinishedEvent repeatListener,
			boolean isReleased) {
		this.context = playbackThread;
		this.listeners = listeners;
		this.host = repeatListener;
		connectRequest = new Object();
		executor = new ArrayDeque<>();
		pendingRequests = new ArrayDeque<>();
		// The handler is created only when looper, clock and callback are all given; with no
		// callback, flush never touches the null handler.
		if (targetLooper != null && clock != null && repeatListener != null) {
			routeManager = ((DefaultClock) clock).createHandler(targetLooper, new HandlerCallback(0, this));
		} else {
			routeManager = null;
		}
		this.released = isReleased;
	}

	public void addListener(Object listener) {
		// Throws NullPointerException for a null listener before the lock is taken.
		listener.getClass();
		
		synchronized (connectRequest) {
			// release sets useHulu under the same lock, so once release has run, no listener is
			// added.
			if (!useHulu) {
				((CopyOnWriteArraySet<ListenerHolder>) listeners).add(new ListenerHolder(listener));
				return;
			}
		}
	}

	/**
	 * The identity check matters when an id is cancelled and then sent again: the late answer from
	 * the old task finds a different entry mapped to that id and is dropped.
	 */
	public boolean isActive(PendingRequest pending) {
		return !released && !pending.cancelled
				&& ((HashMap<String, PendingRequest>) pendingRequests).get(pending.requestId) == pending;
	}

	public void respond(PendingRequest pending, JSONObject value, String error) {
		// Removing the entry before sending means that a second respond for the same request fails
		// isActive and sends nothing.
		if (!isActive(pending)) return;
		((HashMap<String, PendingRequest>) pendingRequests).remove(pending.requestId);
		try {
			// The reply is {id, ok:true, value} or {id, ok:false, error}; a null value becomes an
			// empty object. JSON or consumer exceptions are swallowed after the entry is already
			// removed.
			JSONObject response = new JSONObject().put("id", pending.requestId).put("ok", error == null);
			if (error != null) response.put("error", error);
			else response.put("value", value == null ? new JSONObject() : value);
			((EventDispatchConsumer) listeners).accept(response);
		} catch (Exception ignored) {}
	}

	public void cancel(String requestId) {
		// Removing the entry first makes any later respond for this request a no-op. A cancelled
		// request gets no reply, and an unknown id does nothing.
		PendingRequest pending = ((HashMap<String, PendingRequest>) pendingRequests).remove(requestId);
		if (pending == null) return;
		pending.cancelled = true;
		// cancel(true) interrupts the lookup if it is already running.
		if (pending.future != null) pending.future.cancel(true);
		if (pending.dialog != null) pending.dialog.dismiss();
	}

	public void cancelAll() {
		// Set first so that handleRequest and respond stop. The keys are copied because cancel
		// changes the map. shutdownNow interrupts the running lookup and drops queued ones.
		released = true;
		for (String requestId : new ArrayList<>(((HashMap<String, PendingRequest>) pendingRequests).keySet())) cancel(requestId);
		((ExecutorService) executor).shutdownNow();
	}

	/**
	 * Builds the connection state, whether the service app is installed, the profile name, and the
	 * last resume attempt read from a private file.
	 */
	public JSONObject status() throws org.json.JSONException {
		boolean cbs = !useHulu;
		com.normerel.app.MainActivity activity = (com.normerel.app.MainActivity) host;
		Profile resumeTarget = cbs ? ResumeUtils.loadResumeTarget(activity) : null;
		String huluCookies = useHulu ? HuluResumeUtils.getHuluCookies() : null;

			boolean connected = useHulu ? HuluResumeUtils.hasHuluCookies(huluCookies) : resumeTarget != null;
			boolean appInstalled = false;
			// The first enabled package sets appInstalled. A missing package throws
			// NameNotFoundException and is skipped, and a disabled package leaves the flag false.
			for (String pkg : useHulu ? new String[] { "com.hulu.plus" }
					: new String[] { "com.cbs.app", "com.cbs.ott" }) {
				try {
					if (activity.getPackageManager().getApplicationInfo(pkg, 0).enabled) {
						appInstalled = true;
						break;
					}
				} catch (PackageManager.NameNotFoundException ignored) {}
			}
			JSONObject status = new JSONObject().put("connected", connected).put("appInstalled", appInstalled);
			if (useHulu) status.put("profileName", HuluResumeUtils.getProfileName(huluCookies));
			else if (resumeTarget != null) status.put("profileName", resumeTarget.name);
			// A missing or unreadable file, or one that is not valid JSON, leaves lastAttempt out.
			// Missing keys read as 0 or "".
			try (java.io.FileInputStream in = activity.openFileInput(
					useHulu ? "hulu-resume-status.json" : "paramount-resume-status.json")) {
				JSONObject last = new JSONObject(new String(TextHelpers.readBytes(in, 4096), java.nio.charset.StandardCharsets.UTF_8));
				status.put("lastAttempt", new JSONObject().put("at", last.optLong("at"))
						.put("outcome", last.optString("outcome")).put("http", last.optInt("http"))
						.put("targetSeconds", last.optLong("targetSeconds")));
			} catch (Exception ignored) {}
			return status;
	}

	/**
	 * A negative target means resume was not accepted, and slotStart is reported only together
	 * with an accepted target. Any failure to start the activity is reported as APP_NOT_INSTALLED.
	 */
	public void launchApp(PendingRequest pending, Intent intent, long target, long slotStart) {
		if (!isActive(pending)) return;
		try {
			((MainActivity) host).startActivity(intent);
			JSONObject value = new JSONObject().put("opened", true).put("resumeAccepted", target >= 0);
			if (target >= 0) value.put("targetSeconds", target).put("slotStart", slotStart);
			respond(pending, value, null);
		} catch (Exception ignored) {
			respond(pending, null, "APP_NOT_INSTALLED");
		}
	}

	public void handleRequest(String requestId, String action, JSONObject data) throws org.json.JSONException {
		HashMap<String, PendingRequest> pendingRequests = (HashMap<String, PendingRequest>) this.pendingRequests;
		boolean cbsRequest = !useHulu;
		final com.normerel.app.MainActivity activity = (com.normerel.app.MainActivity) host;
		// An id must be 1 to 80 letters, digits or hyphens. Invalid ids, and every request after
		// release, are dropped with no reply.
		if (!requestId.matches("[a-zA-Z0-9-]{1,80}") || released) return;
		if (action.equals("cancel")) {
			// For a cancel, requestId names the request to cancel, and the cancel itself gets no
			// reply.
			cancel(requestId);
			return;
		}
		// A repeated id is ignored while its first request is open, and that first request keeps
		// running.
		if (pendingRequests.containsKey(requestId)) {
			return;
		}

		PendingRequest pending = new PendingRequest(requestId);
		// The request is registered before dispatch so that isActive passes when each branch
		// responds.
		pendingRequests.put(requestId, pending);
		switch (action) {
			case "status" -> respond(pending, status(), null);
			case "disconnect" -> {
				// Every other open request is cancelled before the stored login data is erased.
				// The status reply is then built afresh.
				for (String other : new ArrayList<>(pendingRequests.keySet())) {
					if (!other.equals(requestId)) cancel(other);
				}
				if (cbsRequest) {
					activity.getSharedPreferences("paramount-resume", Context.MODE_PRIVATE).edit().clear().commit();
				}
				CookieManager cookies = CookieManager.getInstance();
				String[] origins = useHulu
						? new String[] {
							"https://www.hulu.com",
							"https://hulu.com",
							"https://home.hulu.com",
							"https://discover.hulu.com",
							"https://auth.hulu.com"
						}
						: new String[] { "https://www.paramountplus.com", "https://paramountplus.com" };
				for (String origin : origins) {
					String cookieHeader = cookies.getCookie(origin);
					if (cookieHeader != null) {
						// Each cookie is expired with Max-Age=0 under three domain variants:
						// host-only, the parent domain and the origin host. A cookie is only
						// replaced by one with a matching Domain attribute, so all three are sent.
						// Names that contain other characters are skipped.
						for (String part : cookieHeader.split(";")) {
							String name = part.split("=", 2)[0].trim();
							if (!name.matches("[A-Za-z0-9_.-]+")) continue;
							String[] domains = {
								"",
								useHulu ? "; Domain=.hulu.com" : "; Domain=.paramountplus.com",
								"; Domain=" + android.net.Uri.parse(origin).getHost()
							};
							for (String domain : domains) {
								cookies.setCookie(origin,
										name + "=; Path=/; Max-Age=0; Secure" + domain);
							}
						}
					}
					android.webkit.WebStorage.getInstance().deleteOrigin(origin);
				}
				// Writes the expired cookies to storage before the status reply reads them back.
				cookies.flush();
				respond(pending, status(), null);
			}
			case "connect" -> {
				// While connectRequest is set, every further connect is answered BUSY. Nothing in
				// this method clears it.
				if (connectRequest != null) {
					respond(pending, null, "BUSY");
					return;
				}
				connectRequest = pending;
				Class<?> target = useHulu ? HuluConnectActivity.class : ParamountConnectActivity.class;
				// The request code differs per service, so the activity result can tell the two
				// apart.
				activity.startActivityForResult(new Intent(activity, target),
						useHulu ? 9402 : 9401);
			}
			case "episodes", "details", "check", "play" -> {
				final JSONObject title;
				try {
					title = CatalogUtils.normalizeTitleJson(data);
				} catch (Exception ignored) {
					respond(pending, null, "INVALID_TITLE");
					return;
				}
				// Only play checks whether casting is possible; any non-null reason is sent back
				// as the error.
				String notCastable = action.equals("play") ? TvCastHelper.castUnavailableReason(activity, cbsRequest ? "paramount" : "hulu", title) : null;
				if (notCastable != null) {
					respond(pending, null, notCastable);
					return;
				}
				// The future is kept so that cancel can interrupt the lookup.
				pending.future = ((ExecutorService) executor).submit(new LookupTask(this, action, title, pending));
			}
			default -> respond(pending, null, "UNSUPPORTED");
		}
	}

	public void release() {
		if (released) {
			// When released is set, this must run on the playback thread.
			TextHelpers.checkState(Thread.currentThread() == (Thread) context);
		}
		
		synchronized (connectRequest) {
			useHulu = true;
		}
		// Each holder is marked released. A holder with unflushed flags gets one last callback
		// with them, and then the set is emptied.
		for (ListenerHolder playbackEventListener : (CopyOnWriteArraySet<ListenerHolder>) listeners) {
			IterationFinishedEvent iterationFinished = (IterationFinishedEvent) host;
			playbackEventListener.released = true;
			if (iterationFinished != null && playbackEventListener.needsFlush) {
				playbackEventListener.needsFlush = false;
				iterationFinished.invoke(playbackEventListener.listener, playbackEventListener.flags.build());
			}
		}
		
		((CopyOnWriteArraySet) listeners).clear();
	}

	/**
	 * Keeps routes[0, insertIndex) as this pass's providers in query order and removes the rest.
	 * Example: routes [A,B,C] and query C,A: C is swapped 2↔0 giving [C,B,A]; A is swapped 2↔1
	 * giving [C,A,B]; B, left at the tail, is removed.
	 */
	public void syncRoutes() {
		ProviderRegistry registry = (ProviderRegistry) routeManager;
		Context appContext = (Context) context;
		PackageManager packageManager = (PackageManager) listeners;
		ArrayList routes = (ArrayList) executor;
		if (released) {
			int insertIndex = 0;
			ArrayList<ServiceInfo> excludeList = new ArrayList<>();
			// From API 30, services for the newer provider action are collected for exclusion: all
			// of them when useHulu is false, only this app's own when it is true.
			if (Build.VERSION.SDK_INT >= 30) {
				Intent intent = new Intent("android.media.MediaRoute2ProviderService");
				excludeList = new ArrayList<>();
				for (ResolveInfo resolveInfo : packageManager.queryIntentServices(intent, 0)) {
					ServiceInfo routeServiceInfo = resolveInfo.serviceInfo;
					if (!useHulu || TextUtils.equals(appContext.getPackageName(), routeServiceInfo.packageName)) {
						excludeList.add(routeServiceInfo);
					}
				}
			}
			Intent providerIntent = new Intent("android.media.MediaRouteProviderService");
			// Iterate over all providers.
			Iterator<ResolveInfo> services = packageManager.queryIntentServices(providerIntent, 0).iterator();
			while (services.hasNext()) {
				ServiceInfo serviceInfo = services.next().serviceInfo;
				if (serviceInfo == null) {
					continue;
				}
				// Exclusion applies only when the router's global state exists and uses the newer
				// route API.
				if (Router.globalState != null && Router.getGlobalState().usesMediaRoute2()) {
					boolean excluded = false;
					if (!excludeList.isEmpty()) {
						Iterator excludeIterator = excludeList.iterator();
						while (true) {
							if (!excludeIterator.hasNext()) {
								break;
							}
							ServiceInfo excludedInfo = (ServiceInfo) excludeIterator.next();
							if (serviceInfo.packageName.equals(excludedInfo.packageName) && serviceInfo.name.equals(excludedInfo.name)) {
								excluded = true;
								break;
							}
						}
					}
					if (excluded) {
						continue;
					}
				}
				String packageName = serviceInfo.packageName;
				String name = serviceInfo.name;

				// Finds an existing provider with the same package and class name; existingIndex
				// stays -1 when there is none.
				Iterator routeIterator = routes.iterator();
				int existingIndex = -1;
				int index = 0;
				while (true) {
					if (routeIterator.hasNext()) {
						if (((ServiceProvider) routeIterator.next()).componentName.getPackageName().equals(packageName) && ((ServiceProvider) routes.get(index)).componentName.getClassName().equals(name)) {
							existingIndex = index;
							break;
						}
						index++;
					} else {
						break;
					}
				}
				// A new provider gets its callback, starts binding, is inserted at insertIndex and
				// is registered.
				if (existingIndex < 0) {
					ServiceProvider provider = new ServiceProvider(appContext, new ComponentName(serviceInfo.packageName, serviceInfo.name));
					provider.callback = new ProviderChangedCallback(this, provider);
					if (!provider.started) {
						provider.started = true;
						provider.updateBinding();
					}
					routes.add(insertIndex, provider);
					insertIndex++;
					registry.addProvider(provider, false);
				} else if (existingIndex >= insertIndex) {
					ServiceProvider provider = (ServiceProvider) routes.get(existingIndex);
					if (!provider.started) {
						provider.started = true;
						provider.updateBinding();
					}
					if (provider.connection == null) {
						// A provider with no connection that still has a discovery request or
						// controllers is unbound and bound again to reconnect.
						boolean shouldRebind = provider.started && (provider.discoveryRequest != null || !provider.controllers.isEmpty());
						if (shouldRebind) {
							provider.unbind();
							provider.bind();
						}
					}
					Collections.swap(routes, existingIndex, insertIndex);
					insertIndex++;
				}
			}

			if (insertIndex < routes.size()) {
				// Walks from the end so that each removal leaves the indices still to visit
				// unchanged.
				for (int i = routes.size() - 1; i >= insertIndex; i--) {
					ServiceProvider provider = (ServiceProvider) routes.get(i);
					ProviderInfo providerInfo = registry.findProviderInfo(provider);
					if (providerInfo != null) {
						// A registered provider has its descriptor cleared, its registry contents
						// emptied and a notification posted before its entry is dropped. Its
						// binding is then stopped.
						Router.checkCallingThread();
						provider.descriptor = null;
						provider.setDescriptor(null);
						registry.updateProviderContents(providerInfo, null);
						registry.callbackHandler.post(514, providerInfo);
						registry.providers.remove(providerInfo);
					}
					routes.remove(provider);
					provider.callback = null;
					if (provider.started) {
						provider.started = false;
						provider.updateBinding();
					}
				}
			}

		}
	}
	
	public void postAndFlush(int messageType, ListenerEvent message) {
		post(messageType, message);
		flush();
	}

	public void post(int messageType, ListenerEvent message) {
		
		if (released) {
			TextHelpers.checkState(Thread.currentThread() == (Thread) context);
		}
		// Listeners are copied when the event is posted, so a listener added later does not get
		// this event.
		CopyOnWriteArraySet<ListenerHolder> listenersSnapshot = new CopyOnWriteArraySet<>((CopyOnWriteArraySet<ListenerHolder>) listeners);
		((ArrayDeque) pendingRequests).add(new androidx.activity.m_2(messageType, 3, listenersSnapshot, message));
		
	}
	
	public void flush() {
		IterationFinishedEvent clock;
		HandlerWrapper handlerWrapper;
		
		handlerWrapper = (HandlerWrapper) routeManager;
		ArrayDeque arrayDeque = (ArrayDeque) executor;

		// When released is set, posting and flushing must run on the playback thread.
		if (released) {
			TextHelpers.checkState(Thread.currentThread() == (Thread) context);
		}
		ArrayDeque queuedEvents = (ArrayDeque) pendingRequests;
		boolean isEmptyArrayDeque = queuedEvents.isEmpty();
		if (isEmptyArrayDeque) {
			return;
		}
			clock = (IterationFinishedEvent) host;
			// When a release callback exists, at most one message with what 1 is kept at the front
			// of the handler queue.
			if (clock != null) {
				Handler handler = handlerWrapper.handler;
				if (!handler.hasMessages(1)) {
					HandlerMessage handlerMessage = handlerWrapper.obtainMessage(1);
					Message message = handlerMessage.message;
					handler.sendMessageAtFrontOfQueue(message);
					handlerMessage.recycle();
				}
			}
			boolean isEmpty = arrayDeque.isEmpty();
			arrayDeque.addAll(queuedEvents);
			queuedEvents.clear();
			// Only the outermost flush runs events. A flush started from inside a running event
			// finds the deque non-empty, because an event is removed only after it runs, so it
			// only appends. This keeps delivery in posting order without recursion.
			if (isEmpty) {
				while (!arrayDeque.isEmpty()) {
					((Runnable) arrayDeque.peekFirst()).run();
					arrayDeque.removeFirst();
				}
			}
	}
	
	/**
	 * slotStart must be positive, and the slot is half-open. Example: with start 100 and end 200,
	 * 100 and 199 fall inside, 200 does not, and a missing slotStart (0) is always false.
	 */
	public static boolean isInSlot(JSONObject slot, long slotNum) {
		return slot.optLong("slotStart") > 0 && slot.optLong("slotStart") <= slotNum &&
				slotNum < slot.optLong("slotEnd");
	}

	public static String normalizeError(String error) {
		List<String> errorCodes = Arrays.asList("INVALID_TITLE", "NO_EXACT_MATCH", "CHOOSE_EPISODE",
				"RESPONSE_LIMIT", "INVALID_EPISODE", "INVALID_GUIDE_POSITION", "DURATION_UNAVAILABLE");
		// Any code in neither list, for example "TIMEOUT", becomes LOOKUP_FAILED.
		if (errorCodes.contains(error == null ? "" : error) || TvCastHelper.ERROR_CODES.contains(error)) {
			return error;
		} else {
			return "LOOKUP_FAILED";
		}
	}
}
