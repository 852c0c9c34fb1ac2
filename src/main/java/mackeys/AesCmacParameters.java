/*
 * Holds the AES-CMAC sizes and prefix variant as public final fields, and hands out a KeyBuilder
 * for new keys.
 */
package mackeys;

import builders.KeyBuilder;

import primitives.KeyParameters;

/** AES-CMAC key parameters: key and tag size in bytes, and variant. */
public final class AesCmacParameters implements KeyParameters {
    /**
     * Stored as given; no size is checked here.
     */
    public final int keySize;
    public final int tagSize;
    public final HmacVariant variant;

    public AesCmacParameters(int keySize, int tagSize, HmacVariant variant) {
        this.keySize = keySize;
        this.tagSize = tagSize;
        this.variant = variant;
    }

    public static KeyBuilder newBuilder() {
        return new KeyBuilder(11);
    }
}
