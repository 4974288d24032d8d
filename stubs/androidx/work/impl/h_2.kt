// Stand-in for an obfuscated start task (Chartboost start with app id and signature).
package androidx.work.impl

class h_2(val starter: Any, val appId: String, val signature: String, val listener: Any, val kind: Int) : Runnable {
    override fun run() = Unit
}
