// Stand-in for a track selection handed to a media period host.
package app.track;

public class TrackSelection {
}
