// Stand-in for the media library's cue group (CueGroup): c is the empty group at time zero.
package w0;

import java.util.Collections;
import java.util.List;

public final class c_2 {

    public static final c_2 c = new c_2(Collections.emptyList(), 0L);

    public final List<Object> a;

    public final long b;

    public c_2(List<Object> a, long b) {
        this.a = a;
        this.b = b;
    }
}
