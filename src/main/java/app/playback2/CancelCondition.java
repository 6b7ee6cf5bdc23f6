package app.playback2;

import java.util.function.BooleanSupplier;

/** True while the connector is open and the request is not cancelled. */
public final class CancelCondition implements BooleanSupplier {
    public final int variant;
    public final ProviderConnector state;
    public final ClaimRequest session;

    public CancelCondition(ProviderConnector state,
                           ClaimRequest session, int variant) {
        this.variant = variant;
        this.state = state;
        this.session = session;
    }

    @Override
    public boolean getAsBoolean() {
        switch (variant) {
            // These variants also stop once the current thread is interrupted.
            case 0: return !state.closed && !session.cancelled
                    && !Thread.currentThread().isInterrupted();
            case 1: return !state.closed && !session.cancelled
                    && !Thread.currentThread().isInterrupted();
            // From here on the interrupt flag is ignored; only the closed and cancelled flags
            // matter.
            case 2: return !session.cancelled && !state.closed;
            case 3: return !session.cancelled && !state.closed;
            default: return !session.cancelled && !state.closed;
        }
    }
}
