// Stand-ins for Cast's follow-up runnables after a highlight hides.
package com.google.android.gms.internal.cast

/**
 * Each one only runs the wrapped action.
 */
class zzao(private val action: Runnable) : Runnable by action
class zzap(private val action: Runnable) : Runnable by action
