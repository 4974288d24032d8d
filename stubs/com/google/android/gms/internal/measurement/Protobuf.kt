// Stand-in for protobuf-lite internals: parse error o2_2, ByteString W1_2, schemas M2_2/E2_2, unknown fields P2_2, Utf8 a3_2, lists l2/h2_2, charset m2_2.
package com.google.android.gms.internal.measurement

import java.io.IOException
import java.nio.charset.Charset

/**
 * Unlike protobuf's unknown-field set, which keeps each tag and value it is given, c here discards
 * both and stores nothing.
 */
class o2_2(message: String) : IOException(message) {
    companion object {
        @JvmStatic fun a() = o2_2("Protocol message had invalid UTF-8.")
        @JvmStatic fun b() = o2_2("Protocol message had a negative size.")
        @JvmStatic fun c() = o2_2("Protocol message group was not closed.")
        @JvmStatic fun d() = o2_2("Protocol message was truncated.")
    }
}

class W1_2(@JvmField val bytes: ByteArray) {
    companion object {
        @JvmField val b = W1_2(ByteArray(0))
        @JvmStatic fun n(source: ByteArray, offset: Int, length: Int) = W1_2(source.copyOfRange(offset, offset + length))
    }
}

interface M2_2 {
    fun zze(): Any
    fun a(message: Any)
    fun c(message: Any, source: ByteArray, start: Int, end: Int, registers: com.google.android.gms.internal.ads.Hz)
}

abstract class E2_2 : M2_2 {
    abstract fun y(message: Any, source: ByteArray, pos: Int, limit: Int, endGroup: Int, registers: com.google.android.gms.internal.ads.Hz): Int
}

class P2_2 {
    fun c(tag: Int, value: Any?) {}
    companion object {
        @JvmStatic fun b() = P2_2()
    }
}

object a3_2 {
    @JvmField val a = Any()
}

interface l2 {
    fun add(element: Any?): Boolean
}

class h2_2 : ArrayList<Any?>(), l2 {
    fun zzh(value: Int) { add(value) }
}

object m2_2 {
    @JvmField val a: Charset = Charsets.UTF_8
}
