/*
 * Tests the WireGuard channel's start, stop and status, first with VPN permission already granted
 * and then with it asked for through an activity result. A start without permission is held in the
 * activity's pending fields until the result arrives. The last test checks the system property
 * that start sets from its flags before it validates the config.
 */
package com.idc.legendvpn;

import static com.idc.legendvpn.ChannelReply.args;
import static com.idc.legendvpn.ChannelReply.invoke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class WireGuardChannelTest {
    /**
     * A minimal non-blank config; the tests check only that start accepts it.
     */
    private static final String CONFIG = "[Interface]\nAddress = 10.8.0.2/32";

    private static String state(MainActivity app) throws Exception {
        return (String) invoke(app, MainActivity.WIREGUARD_CHANNEL, "status", null).map().get("state");
    }

    @Test
    public void withPermissionStartBringsTheTunnelUpAndStopBringsItDown() throws Exception {
        // With a null prepare result, the shadow reports the VPN permission as already granted, so
        // start brings the tunnel up at once.
        ShadowVpnService.setPrepareResult(null);
        MainActivity app = ChannelReply.startApp();
        assertEquals("down", state(app));

        ChannelReply started = invoke(app, MainActivity.WIREGUARD_CHANNEL, "start", args("config", CONFIG, "name", "wg0"));
        assertEquals("up", started.map().get("state"));
        assertEquals("up", state(app));

        assertEquals("down", invoke(app, MainActivity.WIREGUARD_CHANNEL, "stop", null).map().get("state"));
        assertEquals("down", state(app));
    }

    @Test
    public void withoutPermissionStartWaitsForTheActivityResult() throws Exception {
        MainActivity app = ChannelReply.startApp();
        ChannelReply pending = invoke(app, MainActivity.WIREGUARD_CHANNEL, "start", args("config", CONFIG, "name", "wg1"));
        // A null kind means the reply has not been answered yet; it waits for the permission
        // result.
        assertNull(pending.kind);
        assertEquals("wg1", app.pendingName);
        // A second start while a permission request is open fails at once with this code.
        assertEquals("VPN_PERMISSION_IN_PROGRESS", invoke(app, MainActivity.WIREGUARD_CHANNEL, "start", args("config", CONFIG)).errorCode);

        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(app.vpnRequestCode, request.requestCode);
        shadowOf(app).receiveResult(request.intent, Activity.RESULT_OK, null);
        pending.await(2000);
        assertEquals("up", pending.map().get("state"));
        assertEquals("SampleWG", app.pendingName);

        // No name is passed here. When the request is cancelled, the reply is an error and both
        // pending fields are cleared.
        ChannelReply refused = invoke(app, MainActivity.WIREGUARD_CHANNEL, "start", args("config", CONFIG));
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        refused.await(2000);
        assertEquals("error", refused.kind);
        assertNull(app.pendingResult);
        assertNull(app.pendingConfig);
    }

    @Test
    public void anEmptyConfigIsRefusedAfterTheCyberSecFlagIsSet() throws Exception {
        MainActivity app = ChannelReply.startApp();
        // A config that is only a space counts as empty. The property is still written first, from
        // cyberSecEnabled.
        ChannelReply reply = invoke(app, MainActivity.WIREGUARD_CHANNEL, "start", args("config", " ", "cyberSecEnabled", false, "adblockEnabled", true));
        assertEquals("NATIVE_WG_CONFIG_EMPTY", reply.errorCode);
        assertEquals("false", System.getProperty("idc.wg0.cybersec.enabled"));
        // This start has no cyberSecEnabled, yet the property turns true with adblockEnabled set.
        // System properties outlive the test in the same JVM.
        invoke(app, MainActivity.WIREGUARD_CHANNEL, "start", args("adblockEnabled", true));
        assertEquals("true", System.getProperty("idc.wg0.cybersec.enabled"));
    }
}
