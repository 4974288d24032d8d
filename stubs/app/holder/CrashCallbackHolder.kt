// Stand-in for an obfuscated kind holder of library roles (Crashlytics report sending, Glide's animated image decoder).
package app.holder

class CrashCallbackHolder(@JvmField val kind: Int, @JvmField val controller: Any?, @JvmField val task: Any?, @JvmField val flag: Boolean) {
    @JvmField var work: Any? = null
}
