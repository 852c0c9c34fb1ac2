/*
 * Pairs writing key parameters into a SerializedKey with reading them back; both directions fail
 * with GeneralSecurityException.
 */
package keyserial;

import java.security.GeneralSecurityException;

import primitives.KeyParameters;

/** Writes and reads key parameters. */
public interface ParametersSerialization {
    SerializedKey toSerializedKey(KeyParameters parameters) throws GeneralSecurityException;

    KeyParameters parseParameters(SerializedKey serializedKey) throws GeneralSecurityException;
}
