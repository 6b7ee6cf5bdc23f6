/*
 * Supplies one JSON object on demand, surfacing I/O and parse failures.
 */
package app.playback2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSource {
  JSONObject get() throws IOException, JSONException;
}
