/*
 * Holds the HMAC sizes, hash and prefix variant as public final fields, with a static entry point
 * to HmacParametersBuilder.
 */
package mackeys;

import builders.HmacParametersBuilder;

import primitives.KeyParameters;

/** HMAC key parameters: key and tag size in bytes, hash function and variant. */
public final class HmacParameters implements KeyParameters {
    public final int keySize;
    public final int tagSize;
    public final HmacHashType hash;
    public final HmacVariant variant;

    /**
     * Values are taken as given; no range or null checks are made here.
     */
    public HmacParameters(int keySize, int tagSize, HmacHashType hash, HmacVariant variant) {
        this.keySize = keySize;
        this.tagSize = tagSize;
        this.hash = hash;
        this.variant = variant;
    }

    public static HmacParametersBuilder newBuilder() {
        return new HmacParametersBuilder();
    }
}
