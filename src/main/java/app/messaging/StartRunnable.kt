/*
 * Starts a WireGuard tunnel off the main thread and reports the outcome to the Dart side. run
 * calls the Go backend and keeps a non-negative handle in the owner's tunnelState, where
 * StopRunnable later finds it. It then posts either an error or a success map to the main looper.
 */
package app.messaging

import android.os.Handler
import android.os.Looper
import collections.CollectionUtils
import com.idc.legendvpn.MainActivity
import com.wireguard.android.backend.GoBackend
import helpers.ChannelUtils
import pairs.StatusEntry
import results.MethodResultSink

/** Brings the WireGuard tunnel up with config under name, then answers result on the main thread. */
class StartRunnable(val config: String, val owner: MainActivity, val result: MethodResultSink, val name: String, val kind: Int) : Runnable {
  override fun run() {
    // No tun device is handed over (-1); the backend answers a negative handle when it fails.
    val handle = try { GoBackend.wgTurnOn(name, -1, config) } catch (t: Throwable) { -1 }
    // Any throw from the backend counts as failure (-1). Only a successful start is stored, so a
    // failed start leaves tunnelState as it was.
    if (handle >= 0) {
      owner.tunnelState = handle
    }
    // MainActivity runs this on a new thread, so the reply is posted back to the main looper.
    // Either branch answers result exactly once.
    Handler(Looper.getMainLooper()).post {
      if (handle < 0) {
        result.error("NATIVE_WG_START_FAILED", "The WireGuard tunnel could not be brought up.", null)
      } else {
        result.success(CollectionUtils.mapOf(StatusEntry("success", true), StatusEntry("state", ChannelUtils.describeState(handle))))
      }
    }
  }
}
