// Stand-in for a renamed Kotlin lambda base class; hands on to kotlin.jvm.internal.Lambda.
package kotlin.jvm.internal

typealias k_2 = Lambda<Any?>
