// Stand-in for androidx.webkit's WebViewGlueCommunicator (instance.converter); with no WebView provider the converter is unavailable.
package app.webcompat;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public final class WebViewGlue {
    public static final WebViewGlue instance = new WebViewGlue();

    public final WebkitToCompatConverterBoundaryInterface converter = settings -> {
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    };
}
