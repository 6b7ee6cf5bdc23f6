// Stand-in for the media library's track group entry mapped to what it holds (Tracks.Group, read through one field).
package app.tracks;

public class TrackFormat {

    public Object format;
}
