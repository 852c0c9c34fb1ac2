/*
 * Lists kinds of key material; only symmetric is defined.
 */
package proto;

/** The kind of key material. */
public enum KeyMaterialTypeEnum {
    SYMMETRIC
}
