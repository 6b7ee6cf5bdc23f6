/*
 * Pairs a CancelCondition with a target start time. getAsBoolean only delegates to the condition,
 * and startMs plays no part in it.
 */
package app.playback2;

import java.util.function.BooleanSupplier;

/** True while the request's own condition holds; startMs is the slot time the work aims at. */
public final class ActiveCheck implements BooleanSupplier {
    public final CancelCondition condition;
    public final long startMs;

    public ActiveCheck(CancelCondition condition, long startMs) {
        this.condition = condition;
        this.startMs = startMs;
    }

    @Override
    public boolean getAsBoolean() {
        return this.condition.getAsBoolean();
    }
}
