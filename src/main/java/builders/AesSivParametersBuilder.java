/*
 * Collects a key size through setKeySize and a variant through the public field, then build passes
 * both to AesSivParameters. Values never set stay 0 and null.
 */
package builders;

import app.dns.probe.AesSivParameters;

import mackeys.HmacVariant;

/** Builds AesSivParameters. */
public final class AesSivParametersBuilder {
    public HmacVariant variant;
    private int keySize;

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    public AesSivParameters build() {
        return new AesSivParameters(keySize, variant);
    }
}
