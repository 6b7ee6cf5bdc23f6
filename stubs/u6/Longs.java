// Stand-in for the collections library's Longs (e = concat).
package u6;

public final class Longs {

    public static long[] e(long[]... arrays) {
        long length = 0;
        for (long[] array : arrays) {
            length += array.length;
        }
        if (length != (int) length) {
            throw new IllegalArgumentException("the total number of elements (" + length + ") in the arrays must fit in an int");
        }
        long[] result = new long[(int) length];
        int position = 0;
        for (long[] array : arrays) {
            System.arraycopy(array, 0, result, position, array.length);
            position += array.length;
        }
        return result;
    }
}
