// Stand-in for Room's obfuscated query executor.
package androidx.room

class C_2
