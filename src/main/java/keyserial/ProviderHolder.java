/*
 * Looks up an installed Conscrypt provider by name.
 */
package keyserial;

import java.security.Provider;
import java.security.Security;

/** The Conscrypt security provider, where one is installed. */
public final class ProviderHolder {
    private ProviderHolder() {
    }

    /** Conscrypt under its own name or Android's, else null. */
    public static Provider get() {
        Provider provider = Security.getProvider("Conscrypt");
        // Tries Conscrypt's own name first. When neither name is installed the caller gets null
        // and must handle it.
        return provider != null ? provider : Security.getProvider("AndroidOpenSSL");
    }
}
