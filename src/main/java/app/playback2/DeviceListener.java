package app.playback2;

/** Keeps the media router searching while the Google Cast chooser is open; the list polls the routes itself. */
public final class DeviceListener extends e3.MediaRouterCallback {
}
