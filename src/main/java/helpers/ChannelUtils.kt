/*
 * Turns channel errors into failed results, and tunnel handles into the up or down text that
 * StartRunnable and StopRunnable send.
 */
package helpers

import app.messaging.FlutterError

/** Replies to the Dart side and texts for them. */
object ChannelUtils {
  /** Hands error to the callback as a failure. */
  fun replyError(error: FlutterError, apiName: String, callback: (Result<Unit>) -> Unit) {
    // The callback receives a failed Result whose exception is the FlutterError itself, so code
    // and details reach the receiver intact.
    callback(Result.failure(error))
  }

  fun replyChannelError(code: String, message: String, details: Any?, apiName: String, callback: (Result<Unit>) -> Unit) {
    replyError(FlutterError(code, message, details), apiName, callback)
  }

  /** The text of a tunnel state: the backend's handle while the tunnel is up, else negative. */
  @JvmStatic
  fun describeState(state: Int): String = if (state >= 0) "up" else "down"
}
