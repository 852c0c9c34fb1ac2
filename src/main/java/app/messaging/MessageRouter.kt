/*
 * Dispatches several unrelated callbacks through one class, picking behavior from the
 * constructor's kind and an untyped target that each entry point casts to the type it needs. With
 * a MainActivity target, it handles method-channel calls that start, stop and report a native
 * WireGuard tunnel, and parks a start request on the activity while the VPN permission dialog is
 * open. As a reply listener, it turns Pigeon instance-creation replies into a Result for the
 * caller's callback, or passes on a key event's handled flag. The view filter and the Func entry
 * point treat target as a class array or a CancellationSignal.
 */
package app.messaging

import android.net.VpnService
import android.os.CancellationSignal
import android.util.Log
import android.view.View
import app.vpn.stop.StopRunnable
import helpers.ChannelUtils
import views.ViewFilter
import pairs.StatusEntry
import collections.CollectionUtils
import keyevents.BooleanCallback
import results.MethodResultSink
import calls.MethodCall
import channels.ChannelListener
import channels.ReplyListener
import strings.StringUtils
import com.idc.legendvpn.MainActivity
import io.nekohasekai.libbox.Func
import org.json.JSONException
import org.json.JSONObject

/**
 * A target of the wrong type for the entry point actually called fails its cast with
 * ClassCastException, so each instance must be built with the target its caller expects.
 */
class MessageRouter(val kind: Int, val target: Any) : ReplyListener, ViewFilter, ChannelListener, Func {
  // True when the view is an instance of any of the target classes.
    override fun acceptsView(view: View?): Boolean {
    var index = 0
    // An empty array falls through the loop, so no view is accepted.
    val classes = target as Array<Class<*>>
      while (index < classes.size) {
      if (classes[index].isInstance(view)) {
        return true
      }
      index++
    }
    return false
  }

    override fun onMessage(message: Any?) {
    when (kind) {
      0 -> {
        // A list reply is an error triple (code, message, details), or success when it holds fewer
        // than two elements; anything else means the channel could not be reached.
        val messageIsList = message is List<*>
        val callback = (target as PigeonInstance).callback
        if (messageIsList) {
          val list = message as List<*>
          // The error path also reads list[2]: a reply such as ["code", "msg", null] becomes a
          // FlutterError with null details.
          if (list.size > 1) {
            ChannelUtils.replyError(FlutterError(list[0] as String, list[1] as String, list[2] as String?), "WebViewPoint", callback)
          } else {
            callback(Result.success(Unit))
          }
        } else {
          ChannelUtils.replyChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance'.", "", "WebViewPoint", callback)
        }
      }
      // Handles replies the same way as kind 0; only the channel and class names in the error
      // differ.
      1 -> {
        val messageIsList = message is List<*>
        val callback = (target as PigeonInstance).callback
        if (messageIsList) {
          val list = message as List<*>
          if (list.size > 1) {
            ChannelUtils.replyError(FlutterError(list[0] as String, list[1] as String, list[2] as String?), "X509Certificate", callback)
          } else {
            callback(Result.success(Unit))
          }
        } else {
          ChannelUtils.replyChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance'.", "", "X509Certificate", callback)
        }
      }
      else -> {
        // Reply of the key event channel: report whether the framework handled the event
        var handled = false
        // A null reply or a failed parse leaves handled false, so the callback still runs exactly
        // once.
        if (message != null) {
          try {
            handled = (message as JSONObject).getBoolean("handled")
          } catch (e: JSONException) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
          }
        }
        ((target as MessageRouter).target as BooleanCallback).onResult(handled)
      }
    }
  }

    override fun onMethodCall(call: MethodCall, result: MethodResultSink) {
    val owner = target as MainActivity
    when (call.method) {
      "start" -> {
        // The first flag that is present wins, even when it is false: cyberSecEnabled=false with
        // adblockEnabled=true gives false, and no flags at all gives false.
        val enabled = call.argument("cyberSecEnabled") as Boolean?
          ?: call.argument("adblockEnabled") as Boolean?
          ?: call.argument("nativeCyberSecEnabled") as Boolean?
          ?: false

        // The flag is set before the config check, so it is applied even when start then fails.
        System.setProperty("idc.wg0.cybersec.enabled", if (enabled) "true" else "false")
        Log.e("SampleNativeWG", "SAMPLE_WG0_NATIVE_CYBERSEC_FLAG_APPLIED_V1 enabled=$enabled")

        val cfg = (call.argument("config") as String?) ?: ""
        val name = (call.argument("name") as String?) ?: "SampleWG"
        // A missing config becomes empty and is rejected here, before any permission request.
        if (StringUtils.isBlank(cfg)) {
          result.error("NATIVE_WG_CONFIG_EMPTY", "WireGuard config is empty", null)
          return
        }
        // A non-null intent means the VPN permission still has to be granted
        val prepareIntent = VpnService.prepare(owner)
        if (prepareIntent != null) {
          // The activity has a single slot for a pending result, so a second start is refused
          // instead of overwriting the first caller's result.
          if (owner.pendingResult != null) {
            result.error("VPN_PERMISSION_IN_PROGRESS", "VPN permission request is already in progress.", null)
            return
          }
          // These are stored before the dialog launches so that the activity's permission result
          // can finish this start later.
          owner.pendingConfig = cfg
          owner.pendingName = name
          owner.pendingResult = result
          try {
            owner.startActivityForResult(prepareIntent, owner.vpnRequestCode)
          } catch (t: Throwable) {
            // If the launch fails, the pending fields go back to their defaults, and the stored
            // result gets the error so it is answered exactly once.
            val pending = owner.pendingResult
            owner.pendingConfig = null
            owner.pendingName = "SampleWG"
            owner.pendingResult = null
            pending?.error("VPN_PERMISSION_LAUNCH_FAILED", t.message ?: t.toString(), null)
          }
          return
        }
        // With permission already granted, start runs on a new thread, and result is handed to the
        // runnable to answer.
        Thread(
          StartRunnable(cfg, owner, result, name, 4)
        ).start()
      }
      "stop" -> Thread(StopRunnable(owner, result)).start()
      "status" -> {
        // The status reply is answered synchronously, with the tunnel state converted to a string.
        result.success(
          CollectionUtils.mapOf(
            StatusEntry("success", true),
            StatusEntry("state", ChannelUtils.describeState(owner.tunnelState)),
            StatusEntry("engine", "android_native_wireguard"),
          ),
        )
      }
      else -> result.notImplemented()
    }
  }

    /**
     * Cancels the CancellationSignal that was passed as target.
     */
    override fun invoke() {
    (target as CancellationSignal).cancel()
  }
}
