/*
 * Collects the HMAC key size, tag size, hash and variant in public fields, which build passes
 * unchanged to HmacParameters. Fields never set stay 0 or null.
 */
package builders;

import mackeys.HmacHashType;
import mackeys.HmacParameters;
import mackeys.HmacVariant;

/** Builds HmacParameters. */
public final class HmacParametersBuilder {
    public int keySize;
    public int tagSize;
    public HmacHashType hash;
    public HmacVariant variant;

    public HmacParameters build() {
        return new HmacParameters(keySize, tagSize, hash, variant);
    }
}
