// Stand-in for Firebase's app access (no default app).
package app.media.util

class FirebaseAppAccess {
    fun get(type: Class<*>): Any? = null

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseAppAccess = throw IllegalStateException("Default FirebaseApp is not initialized")
    }
}
