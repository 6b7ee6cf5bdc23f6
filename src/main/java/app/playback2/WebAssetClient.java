/*
 * WebViewClient with two roles chosen by mode. In mode 0 it serves the bundled web app.
 * Navigations off the asset host go to other apps, and requests on that host are answered through
 * a list of mounts backed by app files and assets. GET /iptv-fetch proxies an http(s) URL,
 * following redirects by hand and detecting gzip. In the other modes it fences a provider WebView:
 * only main-frame pages that pass isAllowedUrl may load. In mode 1 it also stops disallowed pages
 * at start, records connection flags on finish and flushes cookies.
 */
package app.playback2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.ComponentActivity;

import com.normerel.app.MainActivity;
import com.normerel.app.ProviderConnectActivity;

import app.assetpaths.PathMatcher;
import app.media.MediaLinkUtils;
import app.webassets.WebViewAssetLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mode selects the role. In mode 0, activity must be a MainActivity and arg an WebViewAssetLoader, and
 * the bundled web app is served. In any other mode, arg must be the service name String used by
 * isAllowedUrl.
 */
public final class WebAssetClient extends WebViewClient {
    public final ComponentActivity activity;
    /**
     * Only mode 0 gets the web app behaviour; onPageStarted and onPageFinished act only when mode
     * is 1.
     */
    public final int mode;
    public final Object arg;

    public WebAssetClient(ComponentActivity activity, Object arg, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.arg = arg;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.mode) {
            case 0:
                Uri url = webResourceRequest.getUrl();
                // Links outside the bundled web app are handed to another app
                if (!"appassets.androidplatform.net".equals(url.getHost())) {
                    MainActivity mainActivity = (MainActivity) this.activity;
                    // If no app can handle the link it is silently ignored, and the link is still
                    // consumed.
                    try {
                        mainActivity.startActivity(new Intent("android.intent.action.VIEW", url));
                    } catch (ActivityNotFoundException unused) {
                    }
                    // Returning true keeps this WebView from loading the link.
                    return true;
                }
                return false;
            default:
                // Subframe navigations are never blocked here. A main-frame URL loads only if
                // isAllowedUrl accepts it, and returning true cancels it.
                if (!webResourceRequest.isForMainFrame() || isAllowedUrl(webResourceRequest.getUrl())) {
                    return false;
                }
                return true;
        }
    }

    @Override // android.webkit.WebViewClient
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse response;
        switch (this.mode) {
            case 0:
                Uri url = webResourceRequest.getUrl();
                // Everything except a GET of /iptv-fetch on the asset host goes through the
                // mounts.
                if (!"appassets.androidplatform.net".equals(url.getHost()) || !"/iptv-fetch".equals(url.getPath()) || !"GET".equals(webResourceRequest.getMethod())) {
                    // Mounts are tried in order and the first non-null response wins. If none
                    // produces one, null is returned and the WebView loads the request itself.
                    Iterator<PathMatcher> it = ((WebViewAssetLoader) this.arg).mounts.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            PathMatcher mount = it.next();
                            String path = mount.prefix;
                            // Only https passes: http fails the first test and any other scheme
                            // fails the second.
                            if (!url.getScheme().equals("http") && (url.getScheme().equals("http") || url.getScheme().equals("https"))) {
                                // The authority must match exactly, and the path must start with
                                // the mount prefix.
                                if (url.getAuthority().equals(mount.authority) && url.getPath().startsWith(path)) {
                                    PathHandler assetRoot = mount.root;
                                    if (assetRoot == null) {
                                        continue;
                                    }
                                    // Strips the prefix, so with a prefix of /assets/ a path of
                                    // /assets/app.js becomes app.js.
                                    path = url.getPath().replaceFirst(path, "");
                                    Context context = assetRoot.context;
                                    // A request for the mount root itself is served index.html.
                                    if (path.isEmpty()) {
                                        path = "index.html";
                                    }
                                    // A path containing .. gets no response from this mount, so
                                    // the next mount is tried.
                                    if (path.contains("..")) {
                                        response = null;
                                    } else if (path.equals("connection-migration-status.json")) {
                                        try {
                                            // openFileInput reads from the app's private files
                                            // directory. If the file has not been written yet, the
                                            // page receives {}.
                                            response = new WebResourceResponse("application/json", "utf-8", context.openFileInput(path));
                                        } catch (FileNotFoundException unused) {
                                            response = new WebResourceResponse("application/json", "utf-8", new ByteArrayInputStream("{}".getBytes(StandardCharsets.UTF_8)));
                                        }
                                    } else if (path.matches("device-channels/(index|imported-[a-z0-9-]{1,54})\\.json")) {
                                        try {
                                            response = new WebResourceResponse("application/json", "utf-8", new FileInputStream(new File(context.getFilesDir(), path)));
                                        } catch (FileNotFoundException unused2) {
                                            // A missing index reads as an empty list, while a
                                            // missing imported file is left to the next mount.
                                            if (path.equals("device-channels/index.json")) {
                                                response = new WebResourceResponse("application/json", "utf-8", new ByteArrayInputStream("[]".getBytes(StandardCharsets.UTF_8)));
                                            } else {
                                                response = null;
                                            }
                                        }
                                    } else if (path.equals("service-metadata/index.json")) {
                                        // Lists the cached metadata ids of every service directory
                                        try {
                                            JSONObject index = new JSONObject();
                                            // listFiles gives null when the folder is missing or
                                            // unreadable, which is treated as no services.
                                            File[] serviceDirs = new File(context.getFilesDir(), "service-metadata").listFiles(new DirectoryFilter());
                                            if (serviceDirs == null) {
                                                serviceDirs = new File[0];
                                            }
                                            for (File file : serviceDirs) {
                                                JSONArray ids = new JSONArray();
                                                for (String name : file.list() == null ? new String[0] : file.list()) {
                                                    // Example: movie-42.json becomes movie:42 once the
                                                    // five-character .json suffix is dropped and the
                                                    // hyphen turned into a colon.
                                                    if (name.matches("(movie|series)-[0-9]{1,12}\\.json")) {
                                                        ids.put(name.substring(0, name.length() - 5).replace('-', ':'));
                                                    }
                                                }
                                                // Only directories named with 2 to 20 lowercase
                                                // letters become keys. Each key maps to its id list,
                                                // which may be empty.
                                                if (file.getName().matches("[a-z]{2,20}")) {
                                                    index.put(file.getName(), ids);
                                                }
                                            }
                                            byte[] bytes = index.toString().getBytes(StandardCharsets.UTF_8);
                                            response = new WebResourceResponse("application/json", "utf-8", new ByteArrayInputStream(bytes));
                                        } catch (Exception unused3) {
                                            response = new WebResourceResponse("application/json", "utf-8", new ByteArrayInputStream("{}".getBytes(StandardCharsets.UTF_8)));
                                        }
                                    } else {
                                        try {
                                            AssetManager assets = context.getAssets();
                                            // All other paths are read from the web folder inside
                                            // the APK assets.
                                            String assetPath = "web/".concat(path);
                                            String mimeType = MainActivity.mimeTypeFor(path);
                                            // Only text/ types get a utf-8 charset and binary
                                            // assets get none; a missing asset raises IOException
                                            // and yields null.
                                            response = new WebResourceResponse(mimeType, MainActivity.mimeTypeFor(path).startsWith("text/") ? "utf-8" : null, assets.open(assetPath));
                                        } catch (IOException unused4) {
                                            response = null;
                                        }
                                    }
                                    if (response != null) {
                                        break;
                                    }
                                }
                            }
                        } else {
                            response = null;
                            break;
                        }
                    }
                } else {
                    String queryParameter = url.getQueryParameter("url");
                    // The target must be an http or https URL of up to 4000 non-space characters,
                    // in any letter case; otherwise the reply is 400 BAD_ADDRESS.
                    if (queryParameter == null || !queryParameter.matches("(?i)https?://[^\\s]{1,4000}")) {
                        response = MediaLinkUtils.createTextResponse("Bad Request", "BAD_ADDRESS", 400);
                    } else {
                        HttpURLConnection httpURLConnection = null;
                        try {
                            URL target = new URL(queryParameter);
                            int redirects = 0;
                            // Redirects are followed by hand so that each hop stays on http(s)
                            while (true) {
                                httpURLConnection = (HttpURLConnection) target.openConnection();
                                httpURLConnection.setConnectTimeout(10000);
                                httpURLConnection.setReadTimeout(30000);
                                httpURLConnection.setInstanceFollowRedirects(false);
                                httpURLConnection.setRequestProperty("User-Agent", "OurTv/1.0 (IPTV; Android)");
                                httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                                int responseCode = httpURLConnection.getResponseCode();
                                // At most five redirects are followed. A sixth 3xx falls to the
                                // else branch and, being below 400, its body is streamed as a 200
                                // reply.
                                if (responseCode >= 300 && responseCode < 400 && redirects < 5) {
                                    String location = httpURLConnection.getHeaderField("Location");
                                    httpURLConnection.disconnect();
                                    if (location == null) {
                                        response = MediaLinkUtils.createTextResponse("Bad Gateway", "UNREACHABLE", 502);
                                        break;
                                    }
                                    target = new URL(target, location);
                                    // A redirect to any protocol other than http or https ends
                                    // with 400 BAD_ADDRESS.
                                    if (!target.getProtocol().matches("https?")) {
                                        response = MediaLinkUtils.createTextResponse("Bad Request", "BAD_ADDRESS", 400);
                                        break;
                                    }
                                    redirects++;
                                } else {
                                    if (responseCode >= 400) {
                                        httpURLConnection.disconnect();
                                        // Upstream errors become 502 with the code in the reason;
                                        // for example, 404 gives HTTP_404.
                                        response = MediaLinkUtils.createTextResponse("Bad Gateway", "HTTP_" + responseCode, 502);
                                    } else {
                                        FilterInputStream bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream(), 65536);
                                        // mark(2) and reset let the first two bytes be peeked and
                                        // then read again, whether or not the stream is wrapped in
                                        // a GZIPInputStream. An empty body reads -1 and is not
                                        // treated as gzip.
                                        bufferedInputStream.mark(2);
                                        int firstByte = bufferedInputStream.read();
                                        int secondByte = bufferedInputStream.read();
                                        bufferedInputStream.reset();
                                        // gzip magic number
                                        if (firstByte == 31 && secondByte == 139) {
                                            bufferedInputStream = new GZIPInputStream(bufferedInputStream, 65536);
                                        }
                                        LimitedInputStream limitedInputStream = new LimitedInputStream(bufferedInputStream, httpURLConnection);
                                        HashMap headers = new HashMap();
                                        headers.put("Cache-Control", "no-store");
                                        // The reply is always text/plain, status 200 and no-store,
                                        // whatever the upstream content type.
                                        response = new WebResourceResponse("text/plain", "utf-8", 200, "OK", headers, limitedInputStream);
                                    }
                                    break;
                                }
                            }
                        } catch (Exception unused5) {
                            // On any exception the open connection is closed, if there is one, and
                            // the page sees 502 UNREACHABLE.
                            if (httpURLConnection != null) {
                                httpURLConnection.disconnect();
                            }
                            response = MediaLinkUtils.createTextResponse("Bad Gateway", "UNREACHABLE", 502);
                        }
                    }
                }
                return response;
            default:
                // Other modes leave request loading to the default WebViewClient behaviour.
                return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }

    public boolean isAllowedUrl(Uri uri) {
        // URLs carrying user info are refused before the service check, which receives the service
        // name held in arg.
        return uri.getUserInfo() == null && ProviderConnectActivity.hasServiceSession((String) this.arg, uri.getScheme(), uri.getHost(), uri.getPort());
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        switch (this.mode) {
            case 1:
                // A page that starts loading from a disallowed address is stopped here as well,
                // not only at the override check.
                if (!isAllowedUrl(Uri.parse(url))) {
                    webView.stopLoading();
                }
                break;
            default:
                super.onPageStarted(webView, url, favicon);
                break;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        switch (this.mode) {
            case 1:
                ProviderConnectActivity providerConnectActivity = (ProviderConnectActivity) this.activity;
                String service = (String) this.arg;
                // Disney counts as connected once an allowed page with path /home finishes
                // loading; this method never clears the flag.
                if (service.equals("disney") && isAllowedUrl(Uri.parse(url)) && "/home".equals(Uri.parse(url).getPath())) {
                    providerConnectActivity.getSharedPreferences("disney-connection", Context.MODE_PRIVATE).edit().putBoolean("connected", true).apply();
                }
                if (service.equals("peacock")) {
                    // Peacock's flag follows the last page: a watch URL sets it, a sign-in URL
                    // clears it, and other pages leave it alone.
                    if (PeacockLinks.isWatchUrl(url)) {
                        PeacockLinks.setConnected(providerConnectActivity, true);
                    } else if (PeacockLinks.isSignInUrl(url)) {
                        PeacockLinks.setConnected(providerConnectActivity, false);
                    }
                }
                // Cookies are written to persistent storage after every finished page in mode 1,
                // so the session survives the app closing.
                CookieManager.getInstance().flush();
                break;
            default:
                super.onPageFinished(webView, url);
                break;
        }
    }
}
