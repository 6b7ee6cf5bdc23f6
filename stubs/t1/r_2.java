// Stand-in for the media library's seek map of an unseekable stream (SeekMap.Unseekable).
package t1;

public final class r_2 {

    public r_2(long durationUs) {
    }
}
