// Stand-in for WorkManager's NetworkState (connected, validated, metered, not roaming).
package androidx.work.impl.constraints

data class i_2(val isConnected: Boolean, val isValidated: Boolean, val isMetered: Boolean, val isNotRoaming: Boolean)
