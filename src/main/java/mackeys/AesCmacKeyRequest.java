/*
 * Bundles an AES-CMAC key's parameters, secret bytes and optional id requirement into one
 * immutable value in the ProtoKeyInfo hierarchy.
 */
package mackeys;

import app.messaging.SecretKeyMaterial;

import keyinfo.ProtoKeyInfo;

/** An AES-CMAC key: its parameters, key bytes and id requirement (null without a prefix). */
public final class AesCmacKeyRequest extends ProtoKeyInfo {
    public final AesCmacParameters parameters;
    public final SecretKeyMaterial keyMaterial;
    /**
     * Boxed so it can be null; any value is kept as given, with no range check.
     */
    public final Integer idRequirement;

    public AesCmacKeyRequest(AesCmacParameters parameters, SecretKeyMaterial keyMaterial, Integer idRequirement) {
        this.parameters = parameters;
        this.keyMaterial = keyMaterial;
        this.idRequirement = idRequirement;
    }
}
