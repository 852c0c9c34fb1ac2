/*
 * Turns KeyData back into a key object, failing with GeneralSecurityException.
 */
package keyserial;

import java.security.GeneralSecurityException;

import keyinfo.ProtoKeyInfo;

/** Reads a key. */
public interface KeyParsing {
    ProtoKeyInfo parseKey(KeyData keyData) throws GeneralSecurityException;
}
