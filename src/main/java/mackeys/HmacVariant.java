/*
 * Lists the prefix choices a key's output may take.
 */
package mackeys;

/** How a key's output is prefixed (HMAC, AES-CMAC and AES-SIV keys alike). */
public enum HmacVariant {
    TINK,
    CRUNCHY,
    LEGACY,
    NO_PREFIX
}
