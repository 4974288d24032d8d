// Stand-in for an obfuscated FragmentActivity subclass.
package androidx.fragment.app

open class F_2 : FragmentActivity()
