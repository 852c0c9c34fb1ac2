/*
 * Carries the key size in bytes and the variant of an AES-SIV key as final fields. newBuilder
 * returns a fresh AesSivParametersBuilder, whose build calls this constructor with the values set
 * on it.
 */
package app.dns.probe;

import builders.AesSivParametersBuilder;

import mackeys.HmacVariant;

import primitives.KeyParameters;

/** AES-SIV key parameters: key size in bytes and variant. */
public final class AesSivParameters implements KeyParameters {
    public final int keySize;
    public final HmacVariant variant;

    public AesSivParameters(int keySize, HmacVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }

    public static AesSivParametersBuilder newBuilder() {
        return new AesSivParametersBuilder();
    }
}
