// Stand-in for the media library's player holder that a merged device-id listener reaches (its engine); a reused name.
package app.profile;

import app.playback.PlaybackEngine;

public class Profile {

    public PlaybackEngine engine;
}
