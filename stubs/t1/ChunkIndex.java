// Stand-in for the media library's index of a container's chunks (ChunkIndex).
package t1;

public final class ChunkIndex {

    public final int[] b;
    public final long[] c;
    public final long[] d;
    public final long[] e;

    public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.b = sizes;
        this.c = offsets;
        this.d = durationsUs;
        this.e = timesUs;
    }
}
