// Stand-in for the media library's analytics pending-format record, reduced to its playback session id.
package ui;

public class PendingFormatUpdate {

    public String id;
}
