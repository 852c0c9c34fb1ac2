/*
 * Checks that the app starts from its launcher intent and that its method channels answer. Also
 * covers the VPN service start when the plugin attaches, and when a plugin has no context yet.
 */
package com.idc.legendvpn;

import static com.idc.legendvpn.ChannelReply.invoke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import java.util.Arrays;
import java.util.Collections;
import kotlin.UninitializedPropertyAccessException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import plugin.singbox.FlutterSingboxPlugin;
import plugin.singbox.ForegroundServiceStarter;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsFromItsLauncherIntentAndItsChannelsAnswer() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // Guards the manifest: the launcher entry must point at MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity app = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // Each channel must report notImplemented for an unknown method, rather than an error or
        // silence.
        for (String channel : Arrays.asList(MainActivity.WIREGUARD_CHANNEL, MainActivity.DNS_PROXY_CHANNEL, MainActivity.VPN_PROBE_CHANNEL)) {
            assertEquals(channel, "notImplemented", invoke(app, channel, "noSuchMethod", null).kind);
        }
        assertEquals("::", invoke(app, MainActivity.DNS_PROXY_CHANNEL, "tunProxyCapabilities", null).map().get("blockedAAAA"));
        ChannelReply cleared = new ChannelReply();
        // A raw message to the instance manager's clear confirms that this channel is registered
        // too.
        app.flutterEngine.send(MainActivity.INSTANCE_MANAGER + "clear", null, cleared);
        assertEquals(Collections.singletonList(null), cleared.value);
    }

    @Test
    public void attachingThePluginStartsTheVpnServiceOnce() {
        ChannelReply.startApp();
        // Drains the looper so any posted service start has run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        Application application = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(IDCLegendCustomVpnService.class.getName(), started.getComponent().getClassName());
        // A second entry here would mean the service started twice.
        assertNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void aStarterWhosePluginHasNoContextThrowsAndStartsNothing() {
        // A fresh plugin has no context, so invoking the starter throws Kotlin's
        // uninitialized-property error and no service is started.
        ForegroundServiceStarter starter = new ForegroundServiceStarter(new FlutterSingboxPlugin(), new Intent(), null);
        assertThrows(UninitializedPropertyAccessException.class, () -> starter.invoke(null, null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
