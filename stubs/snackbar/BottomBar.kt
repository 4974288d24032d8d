// Stand-in for Material's BaseTransientBottomBar (renamed): inset fields and margin update.
package snackbar

open class BottomBar {
    @JvmField var extraBottomInset = 0
    @JvmField var extraLeftInset = 0
    @JvmField var extraRightInset = 0
    /**
     * This is empty, while Material's bar applies the inset fields to the view's margins here.
     */
    fun updateMargins() {}
    fun dispatchDismiss(event: Int) {}
}
