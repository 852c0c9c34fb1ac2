/*
 * Keeps the running DNS proxy, or null, in one static volatile slot, so every thread sees the
 * latest write.
 */
package dnsstate;

import app.vpn.stop.DnsProxy;

/** The DNS proxy that is running, if any. */
public final class DnsProxyState {
    public static volatile DnsProxy instance;

    private DnsProxyState() {
    }
}
