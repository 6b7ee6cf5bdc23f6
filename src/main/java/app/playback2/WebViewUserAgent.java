/*
 * Rewrites a WebView's user agent string to a desktop Linux form that keeps the current browser
 * version. Where the user agent metadata feature passes both checks, it then rewrites the client
 * hints metadata to match. The metadata is read through a boundary proxy, checked field by field,
 * transformed, and written back through a second proxy. requestedWithHeaders holds an immutable
 * one-entry header map.
 */
package app.playback2;

import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

import app.media.MediaLinkUtils;
import app.useragent.BrandVersion;
import app.webcompat.CompatFeature;
import app.webcompat.WebViewGlue;

public abstract class WebViewUserAgent {
    /**
     * singletonMap is immutable, so callers cannot add to or change this header map.
     */
    public static final Map requestedWithHeaders = Collections.singletonMap("X-Requested-With", "");

    // Presents the WebView as desktop Chrome on Linux, both in the user agent string and in the client hints metadata.
    public static void applyChromeUserAgent(WebSettings settings) {
        String ua = settings.getUserAgentString();
        if (ua == null) ua = "";
        // Keeps only the version after the browser token. If the stored agent carries 120.0.1
        // there, the new string keeps 120.0.1, and the device and platform parts are replaced. A
        // null agent, or one without the token, gets the fallback version.
        Matcher m = Pattern.compile("Chrome/([0-9.]+)").matcher(ua);
        String newUa = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/"
                + (m.find() ? m.group(1) : "130.0.0.0") + " Safari/537.36";
        settings.setUserAgentString(newUa);
        // When this check fails the method returns with only the agent string changed and the
        // metadata untouched.
        if (!v0.WebViewFeature.o("USER_AGENT_METADATA")) return;
        if (!CompatFeature.userAgentMetadata.isSupported()) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        // Reads the current metadata as a map keyed by field name; each value is cast below to the
        // type its key holds.
        Map<String, Object> oldMetadata = ((WebSettingsBoundaryInterface) MediaLinkUtils.newProxy(WebSettingsBoundaryInterface.class,
                WebViewGlue.instance.converter.convertSettings(settings)))
                .getUserAgentMetadataMap();
        ArrayList<BrandVersion> brandList = new ArrayList<>();
        Object oldBrandList = oldMetadata.get("BRAND_VERSION_LIST");
        if (oldBrandList != null) {
            // Each row must hold at least brand, major version and full version in that order. A
            // shorter row throws ArrayIndexOutOfBoundsException, and a blank field throws
            // IllegalArgumentException.
            for (String[] row : (String[][]) oldBrandList) {
                String brandName = row[0];
                if (brandName.trim().isEmpty()) {
                    throw new IllegalArgumentException("Brand should not be blank.");
                }
                String majorVersion = row[1];
                if (majorVersion.trim().isEmpty()) {
                    throw new IllegalArgumentException("MajorVersion should not be blank.");
                }
                String fullVersion = row[2];
                if (fullVersion.trim().isEmpty()) {
                    throw new IllegalArgumentException("FullVersion should not be blank.");
                }
                if (brandName.trim().isEmpty() || majorVersion.trim().isEmpty() || fullVersion.trim().isEmpty()) {
                    throw new IllegalStateException("Brand name, major version and full version should not be null or blank.");
                }
                brandList.add(new BrandVersion(brandName, majorVersion, fullVersion));
            }
        }
        // Full version and platform may be absent, but present values must not be blank.
        String fullVersion = (String) oldMetadata.get("FULL_VERSION");
        if (fullVersion != null && fullVersion.trim().isEmpty()) {
            throw new IllegalArgumentException("Full version should not be blank.");
        }
        String platform = (String) oldMetadata.get("PLATFORM");
        if (platform != null && platform.trim().isEmpty()) {
            throw new IllegalArgumentException("Platform should not be blank.");
        }
        // Read only to validate the stored value types; they are replaced below.
        String platformVersion = (String) oldMetadata.get("PLATFORM_VERSION");
        // These casts throw ClassCastException if a stored value has an unexpected type. Bitness
        // defaults to 0 and WOW64 to false when absent.
        String architecture = (String) oldMetadata.get("ARCHITECTURE");
        String oldModel = (String) oldMetadata.get("MODEL");
        Boolean mobile = (Boolean) oldMetadata.get("MOBILE");
        Integer oldBitness = (Integer) oldMetadata.get("BITNESS");
        int bitness = oldBitness != null ? oldBitness : 0;
        Boolean oldWow64 = (Boolean) oldMetadata.get("WOW64");
        boolean wow64 = oldWow64 != null ? oldWow64 : false;
        // newUa always contains the token followed by a non-empty version, so this yields the same
        // version chosen above.
        Matcher m2 = Pattern.compile("Chrome/([0-9.]+)").matcher(newUa);
        String chromeVersion = m2.find() ? m2.group(1) : "130.0.0.0";
        ArrayList<BrandVersion> processed = new ArrayList<>();
        // Only the WebView brand entry is replaced, by the desktop browser brand; other entries
        // keep their order. For version 120.0.6099.43 the major is 120. A version starting with a
        // dot, such as .5, gives a blank major and throws.
        for (BrandVersion brand : brandList) {
            if (brand.brand.equals("Android WebView")) {
                String major = chromeVersion.split("\\.")[0];
                if (major.trim().isEmpty()) {
                    throw new IllegalArgumentException("MajorVersion should not be blank.");
                }
                if (chromeVersion.trim().isEmpty()) {
                    throw new IllegalArgumentException("FullVersion should not be blank.");
                }
                if (!major.trim().isEmpty() && !chromeVersion.trim().isEmpty()) {
                    brand = new BrandVersion("Google Chrome", major, chromeVersion);
                } else {
                    throw new IllegalStateException("Brand name, major version and full version should not be null or blank.");
                }
            }
            processed.add(brand);
        }
        new ArrayList<>();
        if (!CompatFeature.userAgentMetadata.isSupported()) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        WebSettingsBoundaryInterface compatSettings = (WebSettingsBoundaryInterface) MediaLinkUtils.newProxy(WebSettingsBoundaryInterface.class,
                WebViewGlue.instance.converter.convertSettings(settings));
        HashMap<String, Object> metaMap = new HashMap<>();
        String[][] brandVersionArray;
        // An empty brand list is written as null instead of an empty array.
        if (processed.isEmpty()) {
            brandVersionArray = null;
        } else {
            brandVersionArray = new String[processed.size()][3];
            for (int i = 0; i < processed.size(); ++i) {
                brandVersionArray[i][0] = processed.get(i).brand;
                brandVersionArray[i][1] = processed.get(i).majorVersion;
                brandVersionArray[i][2] = processed.get(i).fullVersion;
            }
        }
        // Full version, architecture, bitness and WOW64 carry over. Platform is set to Linux,
        // platform version and model are emptied, and mobile is forced to false, so the old values
        // of those fields are dropped.
        metaMap.put("BRAND_VERSION_LIST", brandVersionArray);
        metaMap.put("FULL_VERSION", fullVersion);
        metaMap.put("PLATFORM", "Linux");
        metaMap.put("PLATFORM_VERSION", "");
        metaMap.put("ARCHITECTURE", architecture);
        metaMap.put("MODEL", "");
        metaMap.put("MOBILE", false);
        metaMap.put("BITNESS", bitness);
        metaMap.put("WOW64", wow64);
        // The written metadata goes through a fresh proxy created after the support check is
        // repeated.
        compatSettings.setUserAgentMetadataFromMap(metaMap);
    }
}
