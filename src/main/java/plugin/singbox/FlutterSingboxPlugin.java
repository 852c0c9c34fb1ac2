/*
 * On attach, stores the application context and has a ForegroundServiceStarter start the app's VPN
 * service.
 */
package plugin.singbox;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.idc.legendvpn.IDCLegendCustomVpnService;

import plugin.PluginBinding;

/** The sing-box plugin: on attach it starts the app's VPN service in the foreground. */
public final class FlutterSingboxPlugin {
    public Context context;

    public void onAttachedToEngine(PluginBinding binding) {
        this.context = binding.applicationContext;
        Intent serviceIntent = new Intent(this.context, IDCLegendCustomVpnService.class);
        ForegroundServiceStarter starter = new ForegroundServiceStarter(this, serviceIntent, null);
        // Posted to the main looper, so the start runs on the main thread after onAttachedToEngine
        // returns; both invoke arguments are null.
        new Handler(Looper.getMainLooper()).post(() -> starter.invoke(null, null));
    }
}
