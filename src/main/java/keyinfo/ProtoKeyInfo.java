/*
 * Serves as the common base of the key and key-request types, and holds a static writer for method
 * signatures.
 */
package keyinfo;

import collections.ArrayUtils;

import java.lang.reflect.Method;

import support.TypeNameFormatter;

/** A key or key request; also writes the probe's method signatures. */
public abstract class ProtoKeyInfo {

    /** The form "className#name(param,types):returnType". */
    public static String signatureOf(String className, Method method) {
        // defaults 30 sets bits 2 and 4, so join empties the prefix and postfix. Bit 1 is clear,
        // so the comma separator stays, and bit 32 is clear, so the TypeNameFormatter stays; bits
        // 8 and 16 have no effect in join. The return type comes from Class.getName, for example
        // void.
        return className + "#" + method.getName() + "(" + ArrayUtils.joinTypes(method.getParameterTypes(), new TypeNameFormatter(5), 30) + "):" + method.getReturnType().getName();
    }
}
