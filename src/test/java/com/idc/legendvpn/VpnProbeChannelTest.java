/*
 * Tests the VPN probe channel's answers. status reports what reflection finds on GoBackend, and
 * start and stop give fixed replies.
 */
package com.idc.legendvpn;

import static com.idc.legendvpn.ChannelReply.invoke;
import static org.junit.Assert.assertEquals;

import com.wireguard.android.backend.GoBackend;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VpnProbeChannelTest {

    @Test
    public void statusReportsTheBackendAsReflectionFindsIt() throws Exception {
        MainActivity app = ChannelReply.startApp();
        Map<?, ?> status = invoke(app, MainActivity.VPN_PROBE_CHANNEL, "status", null).map();
        assertEquals(Boolean.TRUE, status.get("wgTurnOnMethodDetected"));
        assertEquals(Boolean.TRUE, status.get("wgTurnOffMethodDetected"));
        // The expected count is the declared methods of GoBackend and its nested VpnService
        // together, so any method added to either class changes it.
        assertEquals(GoBackend.class.getDeclaredMethods().length + GoBackend.VpnService.class.getDeclaredMethods().length,
                status.get("goBackendMethodSignatureCount"));
        assertEquals("com.wireguard.android.backend.GoBackend#wgTurnOn(java.lang.String,int,java.lang.String):int", status.get("wgTurnOnSignature"));
        assertEquals(List.of("com.wireguard.android.backend.GoBackend#wgTurnOff(int):void"), status.get("wgTurnOffSignatures"));
        assertEquals(Boolean.TRUE, status.get("wgTurnOnReflectionReady"));
        assertEquals(Boolean.FALSE, status.get("wgGoLibraryLoadable"));
        assertEquals("phase8_wg_turn_on_binding_probe", status.get("phase"));
        assertEquals("wg_turn_on_reflection_probe_only_production_disabled", status.get("reason"));
        assertEquals(Boolean.FALSE, status.get("productionStartEnabled"));
        assertEquals(Boolean.TRUE, status.get("serviceDeclared"));
        // phase5Status must answer a value equal to status.
        assertEquals(status, invoke(app, MainActivity.VPN_PROBE_CHANNEL, "phase5Status", null).value);
    }

    @Test
    public void startAndStopAnswerTheirProbeRepliesAndOtherNamesAreNotImplemented() throws Exception {
        MainActivity app = ChannelReply.startApp();
        assertEquals(Boolean.FALSE, invoke(app, MainActivity.VPN_PROBE_CHANNEL, "start", null).map().get("started"));
        assertEquals(Boolean.TRUE, invoke(app, MainActivity.VPN_PROBE_CHANNEL, "stop", null).map().get("stopped"));
        // A method name the channel does not handle answers notImplemented instead of an error.
        assertEquals("notImplemented", invoke(app, MainActivity.VPN_PROBE_CHANNEL, "phase9Status", null).kind);
    }
}
