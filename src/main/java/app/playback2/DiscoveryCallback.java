package app.playback2;

/** Keeps the media router searching while a saved Google Cast device is looked for. */
public final class DiscoveryCallback extends e3.MediaRouterCallback {
}
