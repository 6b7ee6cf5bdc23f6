// Stand-in for the WebView provider's settings boundary interface (WebSettingsBoundaryInterface).
package org.chromium.support_lib_boundary;

import java.util.HashMap;
import java.util.Map;

public interface WebSettingsBoundaryInterface {

    Map<String, Object> getUserAgentMetadataMap();

    void setUserAgentMetadataFromMap(HashMap<String, Object> metadata);
}
