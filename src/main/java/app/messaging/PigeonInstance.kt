package app.messaging

/** An instance created for the Dart side, with the callback that takes the outcome of its creation. */
class PigeonInstance(val callback: (Result<Unit>) -> Unit)
