// Stand-in for the media library's cue group (CueGroup): c is the empty group at time zero.
package w0;

public final class CueGroup {

    public static final CueGroup c = new CueGroup();
}
