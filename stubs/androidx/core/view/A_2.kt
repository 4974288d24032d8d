// Stand-in for core's obfuscated window insets controller (API 30 and up) of a view.
package androidx.core.view

import android.view.View

class A_2(@JvmField val view: View, @JvmField val kind: Int) {
    @JvmField var e: View? = null
}
