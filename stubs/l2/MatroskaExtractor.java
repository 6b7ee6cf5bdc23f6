// Stand-in for the media library's Matroska extractor state (MatroskaExtractor), whose element handlers the code inlines.
package l2;

import android.util.SparseArray;

public final class MatroskaExtractor {

    public Output j0;
    public VarintReader b;
    public SparseArray c;
    public x0.ParsableByteArray i;
    public x0.ParsableByteArray k;
    public x0.ParsableByteArray p;
    public MatroskaTrack y;
    public int A;
    public long B;
    public long r;
    public long s;
    public long v;
    public long t;
    public boolean w;
    public boolean z;
    public boolean D;
    public boolean d_2;
    public long K;
    public boolean J;
    public long E;
    public int F;
    public long G;
    public long H;
    public long M;
    public int O;
    public long P;
    public long Q;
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

        void i(t1.UnseekableSeekMap seekMap);
    }

    public void g(int id) throws u0.ParserException {
    }

    public void f(int id) throws u0.ParserException {
    }

    /**
     * Returns 0; the library scales the timecode to microseconds.
     */
    public long m(long unscaledTimecode) throws u0.ParserException {
        return 0;
    }

    public void k(t1.ExtractorInput input, int requiredLength) {
    }

    public int n(t1.ExtractorInput input, MatroskaTrack track, int size, boolean isBlockGroup) {
        return 0;
    }

    /**
     * Empty here; the library commits the sample to its track output.
     */
    public void h(MatroskaTrack track, long timeUs, int flags, int size, int offset) {
    }
}
