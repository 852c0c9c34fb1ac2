/*
 * Stops the WireGuard tunnel whose handle MainActivity holds in tunnelState. It always answers
 * success with the state text for -1.
 */
package app.vpn.stop;

import android.os.Handler;
import android.os.Looper;

import collections.CollectionUtils;
import com.idc.legendvpn.MainActivity;
import com.wireguard.android.backend.GoBackend;
import helpers.ChannelUtils;
import pairs.StatusEntry;
import results.MethodResultSink;

/** Brings the WireGuard tunnel down, then answers result on the main thread. */
public final class StopRunnable implements Runnable {
    public final MainActivity owner;
    public final MethodResultSink result;

    public StopRunnable(MainActivity owner, MethodResultSink result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        int handle = owner.tunnelState;
        // A negative handle means no tunnel is up, so the backend only gets a handle that
        // StartRunnable stored.
        if (handle >= 0) {
            GoBackend.wgTurnOff(handle);
        }
        // Reset even when nothing was up, so a repeated stop still answers success with the down
        // state.
        owner.tunnelState = -1;
        new Handler(Looper.getMainLooper()).post(() -> result.success(CollectionUtils.mapOf(
                new StatusEntry("success", Boolean.TRUE), new StatusEntry("state", ChannelUtils.describeState(-1)))));
    }
}
