// Stand-in for the media library's playlist of sources with its event handler and listener (MediaSourceList).
package app.playback;

import android.os.Handler;

import app.source.MediaEventListener;

public class PlaylistSources {

    public Handler eventHandler;
    public MediaEventListener eventListener;
}
