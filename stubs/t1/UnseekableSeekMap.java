// Stand-in for the media library's seek map of an unseekable stream (SeekMap.Unseekable).
package t1;

public final class UnseekableSeekMap {

    /**
     * The duration is dropped, while SeekMap.Unseekable returns it from getDurationUs.
     */
    public UnseekableSeekMap(long durationUs) {
    }
}
