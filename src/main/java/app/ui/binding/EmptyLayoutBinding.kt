package app.ui.binding

import android.view.View

/**
 * The empty-list part of a list screen.
 */
class EmptyLayoutBinding(@JvmField val emptyView: View)
