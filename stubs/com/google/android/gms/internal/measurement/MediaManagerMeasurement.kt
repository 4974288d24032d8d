// Stand-ins for measurement's expression values (o_2 with its boolean value b, the array e_2, the number h_2, the break marker g_2) and callables (n_2, the method value i_2).
package com.google.android.gms.internal.measurement

interface o_2 {
    fun b(): Boolean = false

    companion object {
        @JvmField
        val v: o_2 = object : o_2 {}
    }
}

class g_2 : o_2

class e_2(items: List<o_2?> = emptyList()) : o_2 {
    private val items = items.toMutableList()
    fun q(): Iterator<Int> = items.indices.toList().iterator()
    fun o(index: Int): o_2? = items[index]
    fun n() = items.size
    fun u(index: Int) = index in items.indices && items[index] != null
    fun t(index: Int, value: o_2?) {
        while (items.size <= index) items.add(null)
        items[index] = value
    }
}

class h_2(val value: Double) : o_2

interface n_2 {
    fun c(scope: Any?, args: List<o_2?>): o_2
}

abstract class i_2 : o_2, n_2
