// Stand-in for the media library's player interface as the analytics queue tracker names it (Player).
package media;

import app.playback.CommandTask;

public interface WebPlayerHost extends CommandTask {
}
