/*
 * Holds an AES-SIV key as three public final fields that the constructor sets once.
 * KeyBuilder.buildKey fills them from its parameters, secret and idOrVariant fields.
 */
package app.dns.probe;

import app.messaging.SecretKeyMaterial;

import keyinfo.ProtoKeyInfo;

/** An AES-SIV key: its parameters, key bytes and id requirement (null without a prefix). */
public final class AesSivKeyRequest extends ProtoKeyInfo {
    public final AesSivParameters parameters;
    public final SecretKeyMaterial keyMaterial;
    public final Integer idRequirement;

    public AesSivKeyRequest(AesSivParameters parameters, SecretKeyMaterial keyMaterial, Integer idRequirement) {
        this.parameters = parameters;
        this.keyMaterial = keyMaterial;
        this.idRequirement = idRequirement;
    }
}
