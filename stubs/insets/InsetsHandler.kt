// Stand-in for core's window insets controller below API 30.
package insets

import android.view.View

class InsetsHandler(@JvmField val view: View, @JvmField val kind: Int)
