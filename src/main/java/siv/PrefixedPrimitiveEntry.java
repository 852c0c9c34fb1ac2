/*
 * Groups an AES-SIV primitive with its key's output prefix type and prefix bytes in one immutable
 * entry.
 */
package siv;

import primitives.SivPrimitive;

import proto.OutputPrefixTypeEnum;

/** A primitive with its key's output prefix type and the prefix put before its output. */
public final class PrefixedPrimitiveEntry {
    public final SivPrimitive primitive;
    public final OutputPrefixTypeEnum outputPrefixType;
    /**
     * The caller's array is kept by reference, so later changes to it show here.
     */
    public final byte[] prefix;

    public PrefixedPrimitiveEntry(SivPrimitive primitive, OutputPrefixTypeEnum outputPrefixType, byte[] prefix) {
        this.primitive = primitive;
        this.outputPrefixType = outputPrefixType;
        this.prefix = prefix;
    }
}
