// Stand-in for an obfuscated Remote Config callable (androidx.work.impl.C_2); kind 3 stores the settings' minimum fetch interval.
package androidx.work.impl

import java.util.concurrent.Callable

class C_2(val kind: Int, val target: Any, val value: Any) : Callable<Any?> {
    override fun call(): Any? {
        if (kind == 3) {
            (target as t7.h_2).g.g.a.edit().putLong("minimum_fetch_interval_in_seconds", (value as F3.o_2).a).commit()
        }
        return null
    }
}
