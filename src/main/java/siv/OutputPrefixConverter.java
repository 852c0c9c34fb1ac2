/*
 * Converts between AES-SIV HmacVariant values and OutputPrefixTypeEnum by delegating both ways to
 * ProtoEnumConverter.variantConverter and casting the result.
 */
package siv;

import java.security.GeneralSecurityException;

import macimpl.ProtoEnumConverter;

import mackeys.HmacVariant;

import proto.OutputPrefixTypeEnum;

/** The AES-SIV variant of an output prefix type and back. */
public final class OutputPrefixConverter {
    private OutputPrefixConverter() {
    }

    public static HmacVariant fromProto(OutputPrefixTypeEnum outputPrefixType) throws GeneralSecurityException {
        // The cast assumes the shared converter returns an HmacVariant.
        return (HmacVariant) ProtoEnumConverter.variantConverter.fromProto(outputPrefixType);
    }

    public static OutputPrefixTypeEnum toProto(HmacVariant variant) throws GeneralSecurityException {
        // Reverse direction through the same converter, cast to the proto enum.
        return (OutputPrefixTypeEnum) ProtoEnumConverter.variantConverter.toProto(variant);
    }
}
