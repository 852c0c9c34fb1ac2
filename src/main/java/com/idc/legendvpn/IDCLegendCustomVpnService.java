/*
 * Extends the platform VpnService with one static state field shared by all its users.
 */
package com.idc.legendvpn;

import android.net.VpnService;

/** The app's VPN service; state is read by the VPN probe. */
public class IDCLegendCustomVpnService extends VpnService {
    public static int state;
}
