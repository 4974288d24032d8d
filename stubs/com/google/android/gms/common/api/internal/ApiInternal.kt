// Stand-in for Play services' listener holder (and its obfuscated key l_2) and the obfuscated remote call interface n_2.
package com.google.android.gms.common.api.internal

import android.os.Looper

/**
 * Only stores its arguments and never notifies the listener.
 */
class ListenerHolder<L>(val looper: Looper, val listener: L, val tag: String)

interface n_2<A, R> {
    fun n(client: A, result: tasks.TaskCompletionSource<R>)
}

class l_2
