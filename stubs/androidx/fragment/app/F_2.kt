// Stand-in for the obfuscated name of FragmentActivity (the code casts its activities to it).
package androidx.fragment.app

typealias F_2 = FragmentActivity
