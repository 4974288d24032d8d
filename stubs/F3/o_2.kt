// Stand-in for FirebaseRemoteConfigSettings.Builder (F3.o_2): the minimum fetch interval in seconds.
package F3

class o_2 {
    /**
     * Defaults to 0 here; Firebase defaults to 12 hours.
     */
    @JvmField var a: Long = 0
}
