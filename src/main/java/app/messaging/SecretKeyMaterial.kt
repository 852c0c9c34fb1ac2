package app.messaging

/** Secret key material of a key: value holds the key bytes. */
class SecretKeyMaterial(val kind: Int, @JvmField val value: Any?)
