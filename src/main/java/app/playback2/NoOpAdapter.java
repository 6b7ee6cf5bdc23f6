package app.playback2;

/**
 * Adds nothing to e3.MediaRouterCallback and behaves exactly as its base.
 */
public final class NoOpAdapter extends e3.MediaRouterCallback {}
