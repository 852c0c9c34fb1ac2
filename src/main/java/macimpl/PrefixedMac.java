package macimpl;

/** The HMAC primitive wrapped with its key's output prefix. */
public final class PrefixedMac {
}
