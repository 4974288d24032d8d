// Stand-in for an obfuscated kind class (same shape as the k4 group's d_2_k4.kt; keep one at the merge).
package com.limurse.iap

class d_2(val owner: Any?, val kind: Int) {
    constructor(kind: Int) : this(null, kind)
}
