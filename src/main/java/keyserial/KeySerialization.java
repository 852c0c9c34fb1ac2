/*
 * Turns a key object into KeyData, failing with GeneralSecurityException.
 */
package keyserial;

import java.security.GeneralSecurityException;

import keyinfo.ProtoKeyInfo;

/** Writes a key. */
public interface KeySerialization {
    KeyData toKeyData(ProtoKeyInfo key) throws GeneralSecurityException;
}
