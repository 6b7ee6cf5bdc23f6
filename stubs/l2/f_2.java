// Stand-in for the media library's Matroska extractor state (MatroskaExtractor), whose element handlers the code inlines.
package l2;

import android.util.SparseArray;

import java.util.Arrays;

public final class f_2 {

    public Output j0;
    public final g_2 b = new g_2();
    public final SparseArray c = new SparseArray();
    public final x0.r_2 i = new x0.r_2(4);
    public final x0.r_2 k = new x0.r_2(4);
    public final x0.r_2 p = new x0.r_2(0);
    public e_2 y;
    public int A = -1;
    public long B = -1L;
    public long r = -1L;
    public long s = -1L;
    public long t = -9223372036854775807L;
    public long v = -9223372036854775807L;
    public boolean w;
    public boolean z;
    public boolean D;
    public boolean d_2;
    public long K = -1L;
    public boolean J;
    public long E = -9223372036854775807L;
    public int F = -1;
    public long G = -1L;
    public long H = -1L;
    public long M = -9223372036854775807L;
    public int O;
    public long P;
    public long Q = -9223372036854775807L;
    public int R;
    public int S;
    public int[] T;
    public int U;
    public int V;
    public int W;
    public int X;
    public boolean Y;
    public long Z;

    public interface Output {

        void i(t1.r_2 seekMap);
    }

    public void g(int id) throws u0.h0_2 {
        if (y == null) {
            throw u0.h0_2.a(null, "Element " + id + " must be in a TrackEntry");
        }
    }

    public void f(int id) throws u0.h0_2 {
        if (!D) {
            throw u0.h0_2.a(null, "Element " + id + " must be in a Cues");
        }
    }

    public long m(long unscaledTimecode) throws u0.h0_2 {
        if (t == -9223372036854775807L) {
            throw u0.h0_2.a(null, "Can't scale timecode prior to timecodeScale being set.");
        }
        if (t % 1000 == 0) {
            return unscaledTimecode * (t / 1000);
        }
        return (long) (unscaledTimecode * (double) t / 1000);
    }

    public void k(t1.o_2 input, int requiredLength) {
        int limit = i.limit();
        if (limit >= requiredLength) {
            return;
        }
        if (i.a.length < requiredLength) {
            i.a = Arrays.copyOf(i.a, Math.max(i.a.length * 2, requiredLength));
        }
        input.readFully(i.a, limit, requiredLength - limit);
        i.setLimit(requiredLength);
    }

    // No track output here: the sample's bytes are skipped and its size reported as written.
    public int n(t1.o_2 input, e_2 track, int size, boolean isBlockGroup) {
        input.h(size);
        return size;
    }

    // No track output here, so there is no sample queue to commit to.
    public void h(e_2 track, long timeUs, int flags, int size, int offset) {
    }
}
