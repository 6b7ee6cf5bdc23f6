// Stand-in for the media library's big-endian byte array reader (ParsableByteArray): J resets, M sets the position, B reads an unsigned int.
package x0;

public final class r_2 {

    public byte[] a;
    private int position;
    private int limit;

    public r_2(int limit) {
        this.a = new byte[limit];
        this.limit = limit;
    }

    public void J(int limit) {
        if (a.length < limit) {
            a = new byte[limit];
        }
        this.position = 0;
        this.limit = limit;
    }

    public void M(int position) {
        if (position < 0 || position > limit) {
            throw new IllegalArgumentException("position " + position + ", limit " + limit);
        }
        this.position = position;
    }

    public long B() {
        long value = (a[position] & 0xffL) << 24 | (a[position + 1] & 0xffL) << 16 | (a[position + 2] & 0xffL) << 8 | a[position + 3] & 0xffL;
        position += 4;
        return value;
    }

    public int limit() {
        return limit;
    }

    public void setLimit(int limit) {
        if (limit < 0 || limit > a.length) {
            throw new IllegalArgumentException("limit " + limit + ", capacity " + a.length);
        }
        this.limit = limit;
    }
}
