/*
 * Gives instances shared with the Dart side one hook, destroy, for freeing their resources.
 */
package app.messaging

/** An instance that frees its resources when the Dart side releases it. */
interface Destroyable {
  fun destroy()
}
