/*
 * Keeps a static map of tunnel handles counting up from 0; tunFd and settings are ignored, and
 * turning on never fails.
 */
package com.wireguard.android.backend;

import builders.GoBackendStaticHolder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WireGuard Go backend, which drives a tunnel device through the native wg-go
 * library. It keeps tunnel state only: wgTurnOn records a tunnel and answers its handle, and
 * wgTurnOff forgets it. No device is opened and no packet moves.
 */
public final class GoBackend {
    public static final GoBackendStaticHolder e = new GoBackendStaticHolder();

    private static final Map<Integer, String> tunnels = new HashMap<>();
    private static int nextHandle;

    private GoBackend() {
    }

    /** Brings up tunnel ifName with settings; answers its handle (never negative here). */
    public static synchronized int wgTurnOn(String ifName, int tunFd, String settings) {
        int handle = nextHandle++;
        tunnels.put(handle, ifName);
        return handle;
    }

    public static synchronized void wgTurnOff(int handle) {
        tunnels.remove(handle);
    }

    /** Stand-in for the backend's VPN service. */
    public static class VpnService extends android.net.VpnService {
        public static int h;
    }
}
