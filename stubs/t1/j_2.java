// Stand-in for the media library's index of a container's chunks (ChunkIndex).
package t1;

public final class j_2 {

    public final int[] b;
    public final long[] c;
    public final long[] d;
    public final long[] e;

    public j_2(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.b = sizes;
        this.c = offsets;
        this.d = durationsUs;
        this.e = timesUs;
    }
}
