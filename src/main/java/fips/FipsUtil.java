/*
 * Both checks ignore their algorithm argument and return true while FIPS_ONLY is false.
 */
package fips;

/** Whether an algorithm may be used: always, as FIPS-only mode is off (no BoringCrypto here). */
public final class FipsUtil {
    private static final boolean FIPS_ONLY = false;

    private FipsUtil() {
    }

    public static boolean isSupported(int algorithm) {
        return !FIPS_ONLY;
    }

    public static boolean isModuleAvailable(int algorithm) {
        return !FIPS_ONLY;
    }
}
