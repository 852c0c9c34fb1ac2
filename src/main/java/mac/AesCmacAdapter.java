/*
 * Keeps either an AES-CMAC or an HMAC key request in one field typed as their common base. The
 * constructor that was called decides which.
 */
package mac;

import keyinfo.ProtoKeyInfo;

import mackeys.AesCmacKeyRequest;
import mackeys.HmacKeyRequest;

/** A MAC over an AES-CMAC or HMAC key. */
public final class AesCmacAdapter {
    public final ProtoKeyInfo key;

    public AesCmacAdapter(AesCmacKeyRequest key) {
        this.key = key;
    }

    public AesCmacAdapter(HmacKeyRequest key) {
        this.key = key;
    }
}
