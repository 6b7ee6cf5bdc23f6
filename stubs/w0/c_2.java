// Stand-in for the media library's cue group (CueGroup): c is the empty group at time zero.
package w0;

public final class c_2 {

    public static final c_2 c = new c_2();
}
