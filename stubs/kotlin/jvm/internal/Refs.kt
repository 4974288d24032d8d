// Stand-in for an obfuscated Kotlin reference holder (as Ref.ObjectRef) that starts with a given value.
package kotlin.jvm.internal

class v_2(@JvmField var element: Any?)
