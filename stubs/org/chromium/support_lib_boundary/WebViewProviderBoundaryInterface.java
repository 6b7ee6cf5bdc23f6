// Stand-in for the WebView provider's per-WebView boundary interface (WebViewProviderBoundaryInterface).
package org.chromium.support_lib_boundary;

public interface WebViewProviderBoundaryInterface {

    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, u6.WebMessageListenerAdapter listener);
}
