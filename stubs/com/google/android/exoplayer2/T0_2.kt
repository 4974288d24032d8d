// Stand-in for an obfuscated continuation kind class (com.google.android.exoplayer2.T0_2); kinds 25 and 26 end a Remote Config step with no result.
package com.google.android.exoplayer2

import L6.PendingTask
import L6.SuccessContinuation

class T0_2(val kind: Int) : SuccessContinuation {
    /**
     * Ignores the result and always returns a task holding null.
     */
    override fun a(result: Any?): PendingTask<*> = PendingTask<Any?>(null)
}
