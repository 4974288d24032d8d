// Stand-in for protobuf's obfuscated message builder (c(): copy on write; field c: the message).
package com.google.protobuf

open class y_2(@JvmField var c: Any?) {
    fun c() {}
}
