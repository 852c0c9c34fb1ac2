package builders;

/** Stand-in for the WireGuard Go backend's static state object (see GoBackend). */
public final class GoBackendStaticHolder {
}
