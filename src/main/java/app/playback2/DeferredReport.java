/*
 * Runnable that sends a deferred error reply, with a null result, for a claim request. Mode 0
 * first passes the code through ProviderConnector.validateErrorCode; any other mode sends the code
 * unchanged.
 */
package app.playback2;

public final class DeferredReport implements Runnable {
    public final ProviderConnector connector;
    public final ClaimRequest request;
    public final String string;
    public final int mode;

    public DeferredReport(ProviderConnector connector, ClaimRequest request, String errorCode, int mode) {
        this.mode = mode;
        this.connector = connector;
        this.request = request;
        this.string = errorCode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.connector.reply(this.request, null, ProviderConnector.validateErrorCode(this.string));
                break;
            default:
                this.connector.reply(this.request, null, this.string);
                break;
        }
    }
}
