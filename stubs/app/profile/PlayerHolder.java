// Stand-in for the media library's player holder that a merged device-id listener reaches (its engine).
package app.profile;

import app.playback.PlaybackEngine;

public class PlayerHolder {

    public PlaybackEngine engine;
}
