package com.google.crypto.tink.shaded.protobuf;

import bytes.ByteString;

import java.util.Arrays;

/** ByteString construction. */
public final class i_2 {
    private i_2() {
    }

    /** A ByteString holding a copy of length bytes of data from offset. */
    public static ByteString d(byte[] data, int offset, int length) {
        return new ByteString(Arrays.copyOfRange(data, offset, offset + length));
    }
}
