// Stand-in for Cast's feature highlight view.
package com.google.android.gms.cast.framework.internal.featurehighlight

import android.content.Context
import android.view.View

/**
 * A bare View that draws nothing; h starts null.
 */
class f_2(context: Context) : View(context) {
    @JvmField
    var h: Any? = null
}
