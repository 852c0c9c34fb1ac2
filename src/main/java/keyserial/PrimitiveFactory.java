/*
 * Makes the primitive of a key object, or fails with GeneralSecurityException.
 */
package keyserial;

import java.security.GeneralSecurityException;

import keyinfo.ProtoKeyInfo;

/** Makes the primitive of a key. */
public interface PrimitiveFactory {
    Object createPrimitive(ProtoKeyInfo key) throws GeneralSecurityException;
}
