// Stand-in for the media library's analytics pending-format record, reduced to its playback session id.
package ui;

public class DismissListener {

    public final String id;

    public DismissListener(String id) {
        this.id = id;
    }
}
