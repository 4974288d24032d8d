// Stand-in for an obfuscated kind class: Glide's URL and file descriptor loader factories.
package com.limurse.iap

class d_2(val owner: Any?, val kind: Int) {
    constructor(kind: Int) : this(null, kind)
}
