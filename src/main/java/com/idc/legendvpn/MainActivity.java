/*
 * Wires the app's Dart-facing channels to their handlers and finishes a WireGuard start that had
 * to wait for VPN permission. onCreate registers method handlers for the WireGuard, DNS proxy and
 * VPN probe channels and message handlers for the instance manager, then attaches the plugin. A
 * start request parked in the pending fields is completed in onActivityResult, which hands it to
 * StartRunnable on a new thread. tunnelState is written on that thread and read by StopRunnable,
 * and being volatile makes each write visible across threads.
 */
package com.idc.legendvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.dns.probe.ServiceDispatcher;
import app.messaging.MessageRouter;
import app.messaging.PigeonApi;
import app.messaging.PigeonMessageHandler;
import app.messaging.StartRunnable;
import io.flutter.embedding.engine.FlutterEngine;
import plugin.PluginBinding;
import plugin.singbox.FlutterSingboxPlugin;
import results.MethodResultSink;

/** The app's start: registers every channel handler on the Flutter engine. */
public class MainActivity extends Activity {
    public static final String WIREGUARD_CHANNEL = "com.idc.legendvpn/wireguard";
    public static final String DNS_PROXY_CHANNEL = "com.idc.legendvpn/dns_proxy";
    public static final String VPN_PROBE_CHANNEL = "com.idc.legendvpn/vpn_probe";
    /**
     * Channel name prefix; the removeStrongReference and clear handlers append their method names
     * to it.
     */
    public static final String INSTANCE_MANAGER = "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.";

    public final FlutterEngine flutterEngine = new FlutterEngine();
    public final PigeonApi instanceManager = new PigeonApi();
    /**
     * Request code that onActivityResult matches to recognise the VPN permission answer.
     */
    public final int vpnRequestCode = 24_601;
    /**
     * pendingResult, pendingConfig and pendingName hold one start request while the permission
     * prompt is open, and onActivityResult consumes them.
     */
    public MethodResultSink pendingResult;
    public String pendingConfig;
    public String pendingName = "SampleWG";
    /** The WireGuard backend's tunnel handle while the tunnel is up, else -1. */
    public volatile int tunnelState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine.setMethodCallHandler(WIREGUARD_CHANNEL, new MessageRouter(2, this));
        flutterEngine.setMethodCallHandler(DNS_PROXY_CHANNEL, new ServiceDispatcher(0));
        flutterEngine.setMethodCallHandler(VPN_PROBE_CHANNEL, new ServiceDispatcher(this));
        flutterEngine.setMessageHandler(INSTANCE_MANAGER + "removeStrongReference", new PigeonMessageHandler(instanceManager, 0));
        flutterEngine.setMessageHandler(INSTANCE_MANAGER + "clear", new PigeonMessageHandler(instanceManager, 1));
        // The plugin is given the application context, not this activity.
        new FlutterSingboxPlugin().onAttachedToEngine(new PluginBinding(getApplicationContext()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes leave the pending fields untouched.
        if (requestCode != vpnRequestCode) {
            return;
        }
        // The pending fields are read and cleared before anything answers. A later result for the
        // same request code then finds pendingResult null and returns without replying.
        MethodResultSink result = pendingResult;
        String config = pendingConfig;
        String name = pendingName;
        pendingResult = null;
        pendingConfig = null;
        // pendingName goes back to its default, ready for the next request.
        pendingName = "SampleWG";
        if (result == null) {
            return;
        }
        // Starting runs on a new thread instead of the main thread that delivers activity results.
        // StartRunnable posts its own answer back to the main looper.
        if (resultCode == RESULT_OK && config != null) {
            new Thread(new StartRunnable(config, this, result, name, 4)).start();
        } else {
            // A refused permission and a missing config both end here with the same error.
            result.error("VPN_PERMISSION_DENIED", "VPN permission was not granted.", null);
        }
    }
}
