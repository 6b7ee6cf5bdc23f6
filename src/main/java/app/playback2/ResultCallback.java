/*
 * Callback that receives a JSON result together with the id of the request it answers.
 */
package app.playback2;

import org.json.JSONObject;

public interface ResultCallback {
	void onResult(String requestId, JSONObject result);
}
