// Stand-in for Material's MaterialCheckBox animation callback (renamed) and the checkbox state it reads.
package app.checkbox

import android.content.res.ColorStateList

class CheckedBox {
    @JvmField var checkTintList: ColorStateList? = null
    @JvmField var checkedStateSet = IntArray(0)
}

class CheckedAnimationCallback(@JvmField val checkBox: CheckedBox)
