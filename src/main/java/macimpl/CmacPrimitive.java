/*
 * Makes a keyed AES-CMAC Mac from a given provider.
 */
package macimpl;

import bytes.KeyBytes;

import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import mackeys.AesCmacKeyRequest;

/** The AES-CMAC primitive of this app, used where no provider gives one. */
public final class CmacPrimitive {

    /** The provider's AES-CMAC Mac, keyed; GeneralSecurityException when the provider has none. */
    public static Mac create(AesCmacKeyRequest key, Provider provider) throws GeneralSecurityException {
        // Throws NoSuchAlgorithmException, a GeneralSecurityException, when the provider lacks
        // AESCMAC. A null provider throws IllegalArgumentException.
        Mac mac = Mac.getInstance("AESCMAC", provider);
        // The key material's value must be KeyBytes; toByteArray gives the Mac its own copy of the
        // key.
        mac.init(new SecretKeySpec(((KeyBytes) key.keyMaterial.value).toByteArray(), "AES"));
        return mac;
    }
}
