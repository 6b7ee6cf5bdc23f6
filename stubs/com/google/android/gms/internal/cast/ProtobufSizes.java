// Stand-in for the protobuf encoder's varint size helper (computeUInt32SizeNoTag).
package com.google.android.gms.internal.cast;

public final class ProtobufSizes {

    public static int I(int value) {
        if ((value & -128) == 0) {
            return 1;
        }
        if ((value & -16384) == 0) {
            return 2;
        }
        if ((value & -2097152) == 0) {
            return 3;
        }
        return (value & -268435456) == 0 ? 4 : 5;
    }
}
