/*
 * Reads the step file named by the run property line by line, fills in the @now and @task
 * placeholders, and lets step act as the system, the viewer, the page or a TV for each line. After
 * every step the main looper is idled and report prints what the app did since the step before. A
 * fake service host starts first when the services property is set. The fields carry state across
 * steps: the current screen, running controllers by class, who asked for which result, and
 * counters or identity sets that keep each log line, dialog, broadcast, alarm and notification to
 * one printing.
 */
package com.normerel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNsdManager;

/**
 * Starts the app under Robolectric and plays the host's part from the step file that -Drun
 * names (README, "Starting the program"). Not a test: surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The screen that key, back, type, click, await and screen act on; open, result and report
     * change it.
     */
    private Activity activity;
    /** The running activities by class name, and the screen that asked under each request code. */
    private final Map<String, ActivityController<? extends Activity>> running = new HashMap<>();
    private final Map<Integer, Activity> asked = new HashMap<>();
    /** The screen that asked for a result with each intent, until the screen it opened finishes. */
    private final Map<Intent, Activity> askers = new IdentityHashMap<>();
    /**
     * The newest started intent aimed at this app's own package, held until a next step opens it.
     */
    private Intent lastOwnIntent;
    /**
     * Counts of log entries, dialogs and broadcasts already printed; report prints from these
     * indexes on and advances them.
     */
    private int logSeen;
    private int dialogsSeen;
    /**
     * Identity sets, because the alarm and notification lists are read whole on every report and
     * an item counts as seen by object, not by content.
     */
    private final Set<ShadowAlarmManager.ScheduledAlarm> alarmsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private int broadcastsSeen;

    @Test
    public void run() throws Exception {
        // Installed before any step, so the keystore provider is in place when the app first runs.
        keystore.AndroidKeyStoreProvider.install();
        if (System.getProperty("services") != null) {
            fakehost.ServiceHost.start(Path.of(System.getProperty("services")));
        }
        // One step per line, in file order; blank lines and lines starting with # are skipped.
        for (String line : Files.readAllLines(Path.of(System.getProperty("run")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // "@now", "@now+N" and "@now-N" stand for the clock in milliseconds, plus or minus N.
            java.util.regex.Matcher time = java.util.regex.Pattern.compile("@now([+-][0-9]+)?").matcher(line);
            StringBuilder timed = new StringBuilder();
            while (time.find()) {
                // The clock is read per match, so "@now+5000" becomes the current millisecond time
                // plus 5000 and "@now-10" becomes ten less. The replacement holds only digits and
                // a sign, so appendReplacement needs no quoting.
                time.appendReplacement(timed, String.valueOf(System.currentTimeMillis() + (time.group(1) == null ? 0 : Long.parseLong(time.group(1)))));
            }
            line = time.appendTail(timed).toString();
            // "@task" stands for the id of the last native task the page was given.
            List<String> tasks = RecordingWebView.events("ourtv-native-task");
            // The id comes from the last recorded ourtv-native-task event; with no event, or none
            // holding an id, @task stays in the line as written.
            java.util.regex.Matcher task = java.util.regex.Pattern.compile("\"id\":\"([^\"]+)\"").matcher(tasks.isEmpty() ? "" : tasks.get(tasks.size() - 1));
            step(task.find() ? line.replace("@task", task.group(1)) : line);
            // idle(0) only runs work already due on the main looper; report then prints what this
            // step caused.
            idle(0);
            report();
        }
    }

    private void step(String line) throws Exception {
        // The first word picks the action; the trimmed remainder is its argument, empty when the
        // line is a single word.
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "start": {
                String[] words = rest.split(" ", 2);
                // The first word is a fully qualified class name; Class.forName throws for an
                // unknown one, which ends the run.
                Class<?> type = Class.forName(words[0]);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
                // MainActivity gets the launcher's MAIN action and LAUNCHER category, as a tap on
                // its icon would give it.
                if (type == MainActivity.class) {
                    intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                }
                if (words.length > 1) {
                    // Extras keep their JSON types: org.json gives Integer for small whole
                    // numbers, Long for large ones and Double for decimals. Nested objects, arrays
                    // and null go in as their string form.
                    JSONObject extras = new JSONObject(words[1]);
                    for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = extras.get(key);
                        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
                        else if (value instanceof Long) intent.putExtra(key, (Long) value);
                        else if (value instanceof Double) intent.putExtra(key, (Double) value);
                        else if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
                        else intent.putExtra(key, String.valueOf(value));
                    }
                }
                if (BroadcastReceiver.class.isAssignableFrom(type)) {
                    // The receiver gets the action and data of its intent filter in the manifest.
                    for (IntentFilter filter : shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                            .getIntentFiltersForReceiver(intent.getComponent())) {
                        intent.setAction(filter.getAction(0));
                        if (filter.countDataSchemes() > 0) {
                            intent.setData(Uri.parse(filter.getDataScheme(0) + "://" + (filter.countDataAuthorities() > 0 ? filter.getDataAuthority(0).getHost() : "")));
                        }
                    }
                    // Receivers are not tracked: each delivery makes a fresh instance, and the
                    // current screen stays as it was.
                    receive(intent);
                } else {
                    open(intent);
                }
                return;
            }
            case "page":
                // Posts the text to MainActivity's WebView as a message the page sent on the
                // OurTvNative channel from the app-assets origin, and prints what the post
                // returns.
                System.out.println("posted: " + o3.WebViewGlueCommunicator.postMessage(main().webView, "OurTvNative",
                        Uri.parse("https://appassets.androidplatform.net"), rest));
                return;
            case "key": {
                int code = Integer.parseInt(rest);
                // Both a down and an up event are dispatched, so code that reacts to either one
                // sees a whole press.
                this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                return;
            }
            case "back":
                this.activity.onBackPressed();
                return;
            case "click":
                click(rest);
                return;
            case "result": {
                // The result goes to the screen that asked for it with that request code, as Android
                // returns a finished screen's result.
                String[] words = rest.split(" ");
                // Arguments are the request code, the result code, then an optional data URI. When
                // no asker is recorded for that request code, the current screen receives the
                // result.
                Intent data = words.length > 2 ? new Intent().setData(Uri.parse(words[2])) : null;
                this.activity = this.asked.getOrDefault(Integer.parseInt(words[0]), this.activity);
                shadowOf(this.activity).callOnActivityResult(Integer.parseInt(words[0]), Integer.parseInt(words[1]), data);
                return;
            }
            case "alarm": {
                // AlarmManager fires the next alarm the app set: its PendingIntent's broadcast reaches its receiver.
                ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class));
                ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
                if (next == null) {
                    System.out.println("no alarm set");
                } else {
                    // The saved intent goes straight to its receiver class through receive, not
                    // through the broadcast system.
                    receive(shadowOf(next.operation).getSavedIntent());
                }
                return;
            }
            case "allow": {
                // The viewer taps Allow on the permissions the app last requested.
                ShadowActivity.PermissionsRequest request = shadowOf(this.activity).getLastRequestedPermission();
                if (request != null) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                    // A zero-filled array reports every permission as granted, since
                    // PERMISSION_GRANTED is 0. The grant is also recorded for later permission
                    // checks.
                    this.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
                }
                return;
            }
            case "notification": {
                // The viewer taps the posted notification whose title or text holds the text.
                Application app = RuntimeEnvironment.getApplication();
                for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                    // Title and text are joined with a space, so a missing one reads as null in
                    // the joined text; the first match in the manager's order is tapped.
                    if ((n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(rest)) {
                        n.contentIntent.send();
                        // Sending the content intent only records the start, so it is taken from
                        // the queue and opened here; taking it also keeps report from printing it
                        // again.
                        Intent started = shadowOf(app).getNextStartedActivity();
                        System.out.println("activity started: " + started.toInsecureString() + " extras " + started.getExtras());
                        open(started);
                        return;
                    }
                }
                System.out.println("no notification: " + rest);
                return;
            }
            case "fetch": {
                // The page requests the URL, as its fetch() would, through the app's WebViewClient.
                WebView view = main().webView;
                Uri url = Uri.parse(rest);
                // Calls the app's client directly with a minimal GET that is not for the main
                // frame and carries no headers.
                WebResourceResponse response = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, new WebResourceRequest() {
                    public Uri getUrl() { return url; }
                    public boolean isForMainFrame() { return false; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return false; }
                    public String getMethod() { return "GET"; }
                    public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
                });
                if (response == null) {
                    // A null answer means the app leaves the request to the WebView's own loading.
                    System.out.println("fetch: not answered by the app");
                    return;
                }
                String body = response.getData() == null ? "" : new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("fetch: " + response.getStatusCode() + " " + response.getReasonPhrase() + " " + response.getMimeType()
                        + " " + response.getResponseHeaders());
                // Bodies over 2000 characters are cut, with an ellipsis marking the cut.
                System.out.println(body.length() > 2000 ? body.substring(0, 2000) + "…" : body);
                return;
            }
            case "choose-file": {
                // The page's <input type=file> is clicked; the callback prints the files it is given.
                String type = rest.isEmpty() ? "*/*" : rest;
                WebView view = main().webView;
                WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{type}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type); }
                };
                ValueCallback<Uri[]> chosen = uris -> System.out.println("file input got: " + java.util.Arrays.toString(uris));
                // Prints whether the app's chrome client took the file chooser; the callback only
                // prints, so no page ever receives the files.
                System.out.println("file chooser shown: " + shadowOf(view).getWebChromeClient().onShowFileChooser(view, chosen, params));
                return;
            }
            case "cookie": {
                // The site sets the cookie, as signing in on it does.
                String[] words = rest.split(" ", 2);
                // Two words are expected: the URL the cookie is for, then the cookie text.
                CookieManager.getInstance().setCookie(words[0], words[1]);
                return;
            }
            case "answer": {
                // Later scripts that start with the prefix get the text as their result.
                String[] words = rest.split(" ", 2);
                // A line with only a prefix records the literal text null as its answer.
                RecordingWebView.answers.put(words[0], words.length > 1 ? words[1] : "null");
                return;
            }
            case "app": {
                // An app is installed whose activity handles VIEW intents for the prefix, else its launch intent.
                String[] words = rest.split(" ", 2);
                // The installed app's activity is named after its package, with .Main appended.
                ComponentName component = new ComponentName(words[0], words[0] + ".Main");
                IntentFilter filter = new IntentFilter(words.length > 1 ? Intent.ACTION_VIEW : Intent.ACTION_MAIN);
                if (words.length > 1) {
                    Uri prefix = Uri.parse(words[1]);
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    filter.addCategory(Intent.CATEGORY_BROWSABLE);
                    filter.addDataScheme(prefix.getScheme());
                    // Host and path apply only when the prefix has a host; a prefix with only a
                    // scheme matches any URI of that scheme.
                    if (prefix.getHost() != null) {
                        filter.addDataAuthority(prefix.getHost(), null);
                        // The path matches by characters, so "/watch" matches "/watch/12" and also
                        // "/watchlist"; a missing path becomes "/".
                        filter.addDataPath(prefix.getPath() == null ? "/" : prefix.getPath(), android.os.PatternMatcher.PATTERN_PREFIX);
                    }
                } else {
                    filter.addCategory(Intent.CATEGORY_LAUNCHER);
                }
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
                return;
            }
            case "account":
                // A Google account on the device: the next sign-in gets this ID token.
                androidx.credentials.CredentialManager.setGoogleIdToken(rest);
                return;
            case "dial":
                // The TV's DIAL service: a posted body reaches the app as its DIAL parameter.
                dial.DialServer.start(8009, body -> new android.os.Handler(Looper.getMainLooper()).post(() -> {
                    // Each posted body is handed to the main looper, so the launch happens on a
                    // later idle, on the thread the activities run on.
                    Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                            .putExtra("com.amazon.extra.DIAL_PARAM", body);
                    System.out.println("dial launch");
                    open(launch);
                }));
                return;
            case "next":
                // Opens the app's own activity that the app started last.
                if (this.lastOwnIntent != null) {
                    Intent next = this.lastOwnIntent;
                    this.lastOwnIntent = null;
                    open(next);
                }
                return;
            case "tv":
                // The next activity starts on a TV: UI mode television.
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.UiModeManager.class))
                        .setCurrentModeType(android.content.res.Configuration.UI_MODE_TYPE_TELEVISION);
                return;
            case "loaded": {
                // The WebView last told to load a page finishes loading it, or the given URL: its client
                // gets onPageStarted, then onPageFinished.
                WebView view = RecordingWebView.loading;
                if (view == null || shadowOf(view).getWebViewClient() == null) {
                    System.out.println("no page loading");
                    return;
                }
                if (!rest.isEmpty()) {
                    // When a URL is given, it is pushed to the shadow history so getUrl returns
                    // it; otherwise the page the WebView was last told to load is reported.
                    shadowOf(view).pushEntryToHistory(rest);
                }
                String url = view.getUrl();
                // onPageStarted comes first, with no favicon, then onPageFinished, as for a load
                // that finishes at once.
                shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
                shadowOf(view).getWebViewClient().onPageFinished(view, url);
                System.out.println("page loaded: " + url);
                return;
            }
            case "tv-found": {
                // A TV with the app open at that address is on the network: it advertises _normerel._tcp on
                // port 8009 under that name. The running discoveries find it, and its resolve answers.
                int space = rest.lastIndexOf(' ');
                // The address is the last word; everything before it, spaces included, is the
                // service name.
                NsdServiceInfo found = new NsdServiceInfo();
                found.setServiceName(rest.substring(0, space));
                found.setServiceType("_normerel._tcp");
                ShadowNsdManager nsd = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NsdManager.class));
                for (NsdManager.DiscoveryListener listener : nsd.getDiscoveryListeners("_normerel._tcp")) {
                    listener.onServiceFound(found);
                }
                // Idling lets the app react to onServiceFound, for example by starting a resolve,
                // before the resolve listeners for this service are looked up.
                idle(0);
                NsdServiceInfo resolved = new NsdServiceInfo();
                resolved.setServiceName(found.getServiceName());
                resolved.setServiceType(found.getServiceType());
                // An IP literal is parsed without a lookup; a host name would be resolved by the
                // JVM here.
                resolved.setHost(java.net.InetAddress.getByName(rest.substring(space + 1)));
                resolved.setPort(8009);
                for (NsdManager.ResolveListener resolver : nsd.getResolveListeners(found)) {
                    resolver.onServiceResolved(resolved);
                }
                return;
            }
            case "cast-device":
                // Play services are present and a Google Cast device of that name is on the network.
                castdevice.CastDeviceHost.add(rest);
                return;
            case "type": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The shown dialog wins over the screen. The first EditText in depth-first order
                // gets the text, and nothing happens when there is none.
                View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : this.activity.getWindow().getDecorView();
                android.widget.EditText field = firstEditText(root);
                if (field != null) {
                    field.setText(rest);
                }
                return;
            }
            case "await": {
                // Waits up to two minutes for a button or view with that text, in the shown dialog or on the screen.
                for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end; ) {
                    // Each pass runs about 100 ms of looper and shadow time. Because && binds
                    // before ||, the screen is searched even while a dialog shows.
                    idle(100);
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), rest) != null
                            || find(this.activity.getWindow().getDecorView(), rest) != null) {
                        return;
                    }
                }
                System.out.println("not shown: " + rest);
                return;
            }
            case "wait":
                // The number is milliseconds of real and shadow time, run through idle.
                idle(Long.parseLong(rest));
                return;
            case "installer": {
                // The system installer's answer to the last committed session: ok or fail.
                boolean ok = rest.equals("ok");
                // Sends the PendingIntent of the last committed session with the installer's
                // standard status and message extras; any answer but ok is a failure.
                InstallerSession.committed.sendIntent(RuntimeEnvironment.getApplication(), 0, new Intent()
                        .putExtra(android.content.pm.PackageInstaller.EXTRA_STATUS, ok ? android.content.pm.PackageInstaller.STATUS_SUCCESS : android.content.pm.PackageInstaller.STATUS_FAILURE)
                        .putExtra(android.content.pm.PackageInstaller.EXTRA_STATUS_MESSAGE, ok ? "INSTALL_SUCCEEDED" : "INSTALL_FAILED_INVALID_APK"), null, null);
                return;
            }
            case "screen": {
                View root = this.activity.getWindow().getDecorView();
                // A decor view that was never laid out has width 0, which createBitmap refuses, so
                // it is sized to 1280 by 720; one already laid out keeps its size.
                if (root.getWidth() == 0) {
                    root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
                    root.layout(0, 0, 1280, 720);
                }
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    // A showing dialog is painted on top in the same image, from its own top-left
                    // corner.
                    dialog.getWindow().getDecorView().draw(new Canvas(bitmap));
                }
                try (FileOutputStream out = new FileOutputStream(rest)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen saved: " + rest);
                return;
            }
            default:
                // An unknown action is printed and skipped, so the rest of the file still runs.
                System.out.println("unknown step: " + parts[0]);
        }
    }

    /** Delivers the intent as the system does: to its running activity under a single launch mode, else to a new one. */
    private void open(Intent intent) {
        // An activity is reused only when it is running, is not finishing, and either its launch
        // mode is not standard or the intent asks for single top; it then gets onNewIntent.
        // Otherwise setup creates, starts and resumes a new one, which replaces the map entry.
        ActivityController<? extends Activity> controller = this.running.get(intent.getComponent().getClassName());
        try {
            if (controller != null && !controller.get().isFinishing()
                    && (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
                controller.newIntent(intent);
            } else {
                controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                this.running.put(intent.getComponent().getClassName(), controller);
                if (controller.get() instanceof MainActivity && ((MainActivity) controller.get()).webView != null) {
                    // For a new MainActivity, the document-start scripts on its WebView are
                    // printed with their allowed origins.
                    for (n3.WebViewCompat.StartScript script : n3.WebViewCompat.scriptsOf(((MainActivity) controller.get()).webView)) {
                        System.out.println("start script for " + script.allowedOrigins + ": " + script.script);
                    }
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException error) {
            // An unknown class or component in a step ends the run as an IllegalArgumentException.
            throw new IllegalArgumentException(error);
        }
        this.activity = controller.get();
    }

    /** The intent's receiver gets it, as the system delivers a broadcast to a manifest receiver. */
    private static void receive(Intent intent) throws ReflectiveOperationException {
        ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).getDeclaredConstructor().newInstance())
                .onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    private MainActivity main() {
        // Needs a MainActivity opened earlier; without one, the map lookup returns null and this
        // throws a NullPointerException.
        return (MainActivity) this.running.get(MainActivity.class.getName()).get();
    }

    /** Clicks the shown dialog's button or list item, or the nearest clickable view that holds the given text. */
    private void click(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            // An AlertDialog's buttons are matched by exact text first, then its list items; other
            // dialogs fall through to the view search.
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                if (((AlertDialog) dialog).getButton(which) != null
                        && text.contentEquals(((AlertDialog) dialog).getButton(which).getText())) {
                    ((AlertDialog) dialog).getButton(which).performClick();
                    return;
                }
            }
            CharSequence[] items = ((AlertDialog) dialog).getListView() == null ? null : shadowOf((AlertDialog) dialog).getItems();
            for (int i = 0; items != null && i < items.length; i++) {
                if (text.contentEquals(items[i])) {
                    shadowOf((AlertDialog) dialog).clickOnItem(i);
                    return;
                }
            }
        }
        // Otherwise the first shown TextView with that exact text is looked for, in the showing
        // dialog and then on the screen.
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            view = find(this.activity.getWindow().getDecorView(), text);
        }
        if (view == null) {
            System.out.println("nothing to click: " + text);
            return;
        }
        // Climbs from the matched view, itself included, to the first clickable ancestor, so text
        // inside a row clicks the row; when none is clickable, the text view itself is clicked.
        for (View holder = view; holder != null; holder = holder.getParent() instanceof View ? (View) holder.getParent() : null) {
            if (holder.isClickable()) {
                view = holder;
                break;
            }
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first, with children in index order. The text must match exactly and the view must
        // be shown, so a hidden view and its hidden subtree never match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static android.widget.EditText firstEditText(View view) {
        // Depth-first like find, but visibility is not checked.
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper, letting background work finish, for about the given time. */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // With ms 0 the loop body runs once and only work already due is run. Otherwise each pass
        // also sleeps 20 ms of real time, so background threads can progress, and moves the shadow
        // clock 20 ms, so delayed posts come due; idle(100) makes about five passes.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (ms > 0) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Prints what the app did since the last step. */
    private void report() throws InterruptedException {
        List<String> log = RecordingWebView.log;
        for (; this.logSeen < log.size(); this.logSeen++) {
            System.out.println("webview " + log.get(this.logSeen));
        }
        Application app = RuntimeEnvironment.getApplication();
        // The current screen's result requests are recorded by request code and by intent first,
        // so a screen that finishes in this same step can be matched below.
        for (ShadowActivity.IntentForResult started; this.activity != null && (started = shadowOf(this.activity).getNextStartedActivityForResult()) != null; ) {
            this.asked.put(started.requestCode, this.activity);
            this.askers.put(started.intent, this.activity);
        }
        // getNextStartedActivity takes each start off the queue, so every start is printed once.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("activity started: " + started.toInsecureString() + " extras " + started.getExtras());
            // A chooser's wrapped target intent is printed as well.
            if (started.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
                System.out.println("  chooser intent: " + ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).toInsecureString());
            }
            // Starts aimed at this app's own package are remembered for a later next step; the
            // latest one wins.
            if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                this.lastOwnIntent = started;
            }
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (; this.broadcastsSeen < broadcasts.size(); this.broadcastsSeen++) {
            System.out.println("broadcast: " + broadcasts.get(this.broadcastsSeen).toInsecureString());
        }
        // A new reminders list replaces the alarms, so each alarm is printed once, whenever it was set.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms()) {
            if (this.alarmsSeen.add(alarm)) {
                System.out.println("alarm at " + alarm.triggerAtTime + ": " + shadowOf(alarm.operation).getSavedIntent().toInsecureString());
            }
        }
        // Each notification posted is printed once, in whatever order the manager lists them.
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (this.notificationsSeen.add(n)) {
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; this.dialogsSeen < dialogs.size(); this.dialogsSeen++) {
            Dialog d = dialogs.get(this.dialogsSeen);
            StringBuilder line = new StringBuilder("dialog: ");
            if (d instanceof AlertDialog) {
                line.append(shadowOf((AlertDialog) d).getTitle()).append(" / ").append(shadowOf((AlertDialog) d).getMessage());
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    // Buttons with empty text are left out of the printed line.
                    if (((AlertDialog) d).getButton(which) != null && ((AlertDialog) d).getButton(which).getText().length() > 0) {
                        line.append(" [").append(((AlertDialog) d).getButton(which).getText()).append(']');
                    }
                }
            } else {
                line.append(d.getClass().getSimpleName());
            }
            System.out.println(line);
        }
        // A screen of the app's own that finished hands its result code and data to the screen that
        // asked, as Android does; then what that screen did with it is printed.
        for (ActivityController<? extends Activity> done : new java.util.ArrayList<>(this.running.values())) {
            // Only a finishing screen whose intent was started by a recorded asker qualifies;
            // remove makes each result go back only once.
            Activity asker = done.get().isFinishing() ? this.askers.remove(done.get().getIntent()) : null;
            if (asker != null) {
                Intent data = shadowOf(done.get()).getResultIntent();
                System.out.println("result to " + asker.getClass().getSimpleName() + ": " + shadowOf(done.get()).getResultCode() + " " + (data == null ? null : data.getExtras()));
                // The asker becomes the current screen before it gets the result, so later steps
                // act on it.
                this.activity = asker;
                shadowOf(asker).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(), data);
                idle(0);
                // Calling report again prints what the asker did, including another screen
                // finishing in turn, so a chain of results is handed back within one step.
                report();
            }
        }
    }
}
