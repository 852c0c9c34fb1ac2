package app.dns.probe;

import builders.MethodCall;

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

    public static MethodCall newBuilder() {
        return new MethodCall();
    }
}
