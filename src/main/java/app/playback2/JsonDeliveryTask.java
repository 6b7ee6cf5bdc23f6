/*
 * Runnable that hands a prepared JSON object back to a ProviderConnector as the reply to one
 * ClaimRequest, so the reply can be posted to run on another thread.
 */
package app.playback2;

import org.json.JSONObject;

public final class JsonDeliveryTask implements Runnable {
    public final JSONObject json;
    public final ProviderConnector handler;
    public final ClaimRequest request;
    public final int mode;


    public JsonDeliveryTask(final ProviderConnector handler, final ClaimRequest request, final JSONObject json, final int mode) {
        this.mode = mode;
        this.handler = handler;
        this.request = request;
        this.json = json;
    }

    @Override
    public void run() {
        // Every mode value, including unknown ones, ends in the same reply call with a null third
        // argument.
        switch (mode) {
            case 0: {
            	final JSONObject json = this.json;
                handler.reply(request, json, null);
                break;
            }
            case 1: {
            	final JSONObject json = this.json;
                handler.reply(request, json, null);
                break;
            }
            default: {
            	final JSONObject json = this.json;
                handler.reply(request, json, null);
                break;
            }
        }
    }
}
