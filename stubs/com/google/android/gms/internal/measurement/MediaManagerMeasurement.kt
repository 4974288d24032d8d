// Stand-ins for measurement's expression values (o_2, the array e_2 and the break marker g_2).
package com.google.android.gms.internal.measurement

interface o_2 {
    companion object {
        @JvmField
        val v: o_2 = object : o_2 {}
    }
}

class g_2 : o_2

class e_2(private val items: List<o_2?>) : o_2 {
    fun q(): Iterator<Int> = items.indices.iterator()
    fun o(index: Int): o_2? = items[index]
}
