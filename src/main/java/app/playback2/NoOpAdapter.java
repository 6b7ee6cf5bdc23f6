package app.playback2;

/**
 * Adds nothing to e3.w_2 and behaves exactly as its base.
 */
public final class NoOpAdapter extends e3.w_2 {}
