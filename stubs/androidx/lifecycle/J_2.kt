// Stand-in for an obfuscated lifecycle state holder.
package androidx.lifecycle

class J_2(@JvmField var value: Int)
