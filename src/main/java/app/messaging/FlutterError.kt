package app.messaging

/** An error to hand back to the Dart side: its code, message and details. */
class FlutterError(val code: String, override val message: String? = null, val details: Any? = null) : Throwable(message)
