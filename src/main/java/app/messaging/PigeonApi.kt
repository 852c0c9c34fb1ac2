/*
 * Keeps the tables that tie identifiers to instances shared with the Dart side, plus a stop flag.
 */
package app.messaging

import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * The instance manager: instances shared with the Dart side by identifier, held weakly (weakMap,
 * with identifierMap and referenceMap to go back from an instance or its reference) and, while the
 * Dart side holds them, strongly (instances).
 */
class PigeonApi {
  /**
   * WeakHashMap drops an entry once its instance key is collected, so this map never keeps an
   * instance alive by itself.
   */
  val identifierMap = WeakHashMap<Any, Long>()
  val weakMap = HashMap<Long, WeakReference<Any>>()
  val instances = HashMap<Long, Any>()
  val referenceMap = HashMap<WeakReference<Any>, Long>()

  /** Set once the manager has stopped; every later use then fails. */
  @Volatile
  var stopped = false

  /**
   * Looks only in weakMap, so it returns null both for an unknown identifier and for an instance
   * that has already been collected.
   */
  fun getInstance(identifier: Long): Any? = weakMap[identifier]?.get()

  /**
   * Throws IllegalStateException once stopped is true, and returns without effect otherwise.
   */
  fun checkState() {
    if (stopped) {
      throw IllegalStateException("The instance manager has stopped.")
    }
  }
}
