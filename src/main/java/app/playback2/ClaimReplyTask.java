/*
 * Sends one answer for a ClaimRequest through its ProviderConnector: the connector's current
 * status in mode 0, and a RESUME_REJECTED error in any other mode.
 */
package app.playback2;

public final class ClaimReplyTask implements Runnable {
    public final int mode;
    public final ProviderConnector handler;
    public final ClaimRequest request;

    public ClaimReplyTask(final ProviderConnector handler, final ClaimRequest request, final int mode) {
        this.mode = mode;
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void run() {
        // Mode 0 replies with the status. If getting it throws, or the first reply throws, it
        // replies LOOKUP_FAILED instead. Every other mode replies RESUME_REJECTED.
        switch (mode) {
            case 0:
                try {
                    // status() is evaluated before reply is called, so a status that throws goes
                    // straight to the LOOKUP_FAILED reply with no earlier answer sent.
                    handler.reply(request, handler.status(), null);
                } catch (Exception ignored) {
                    handler.reply(request, null, "LOOKUP_FAILED");
                }
                return;
            default:
                handler.reply(request, null, "RESUME_REJECTED");
                return;
        }
    }
}
