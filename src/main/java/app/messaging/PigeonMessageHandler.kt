/*
 * Handles two Pigeon binary messages against a shared instance manager. Kind 0 removes one
 * instance by identifier, destroying it first when it is Destroyable; any other kind clears all
 * four maps. Both reply with a single-element result on success, or with an error triple built
 * from whatever was thrown.
 */
package app.messaging

import android.util.Log
import collections.ListUtils
import replies.Results
import calls.ReplyCallback
import channels.BinaryHandler

class PigeonMessageHandler(val api: PigeonApi, val kind: Int) : BinaryHandler {
    override fun onMessage(message: Any?, reply: ReplyCallback) {
    when (kind) {
      0 -> {
        // The identifier may arrive as any Number, for example an Int, and is widened to Long
        // before lookup and removal.
        val identifier = ((message as List<*>)[0] as Number).toLong()
        reply.reply(try {
          // This check is inside the try, so a failure here becomes an error reply instead of
          // escaping the handler.
          api.checkState()
          val instance = api.getInstance(identifier)
          if (instance is Destroyable) {
            instance.destroy()
          }
          api.instances.remove(identifier)
          Results.singleton(null)
        } catch (throwable: Throwable) {
          if (throwable is FlutterError) {
            ListUtils.of(throwable.code, throwable.message, throwable.details)
          } else {
            ListUtils.of(throwable.javaClass.simpleName, throwable.toString(), "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}")
          }
        })
      }
      else -> {
        reply.reply(try {
          // If one clear throws, the maps after it stay untouched and the error triple is sent.
          api.identifierMap.clear()
          api.weakMap.clear()
          api.instances.clear()
          api.referenceMap.clear()
          Results.singleton(null)
        } catch (throwable: Throwable) {
          if (throwable is FlutterError) {
            ListUtils.of(throwable.code, throwable.message, throwable.details)
          } else {
            ListUtils.of(throwable.javaClass.simpleName, throwable.toString(), "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}")
          }
        })
      }
    }
  }
}
