/*
 * Holds a key with a mutable count, listener and retries; equality and hashing use key alone, so
 * key must be assigned first.
 */
package app.model

class KeyHolder {
    var count = 0

    lateinit var key: String
    lateinit var listener: Listener

    var retries: Int? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is KeyHolder) {
            return false
        }

        return other.key == key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
