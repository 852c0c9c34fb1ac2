/*
 * Bundles an HMAC key's parameters, secret bytes and optional id requirement into one immutable
 * value in the ProtoKeyInfo hierarchy.
 */
package mackeys;

import app.messaging.SecretKeyMaterial;

import keyinfo.ProtoKeyInfo;

/** An HMAC key: its parameters, key bytes and id requirement (null without a prefix). */
public final class HmacKeyRequest extends ProtoKeyInfo {
    public final HmacParameters parameters;
    public final SecretKeyMaterial keyMaterial;
    /**
     * Boxed so null can mean no id; any int, including zero, is kept as given.
     */
    public final Integer idRequirement;

    public HmacKeyRequest(HmacParameters parameters, SecretKeyMaterial keyMaterial, Integer idRequirement) {
        this.parameters = parameters;
        this.keyMaterial = keyMaterial;
        this.idRequirement = idRequirement;
    }
}
