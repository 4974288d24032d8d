// Stand-in for renamed RecyclerView internals (view holder, item holder info, default item animator).
package recycler

import android.view.View

open class ViewHolder(@JvmField val itemView: View) {
    fun setIsRecyclable(recyclable: Boolean) {}
    fun isRemoved() = false
}

class ItemHolderInfo(@JvmField val left: Int, @JvmField val top: Int)

class DefaultItemAnimator {
    @JvmField val pendingAdditions = ArrayList<ViewHolder>()
    @JvmField val pendingRemovals = ArrayList<ViewHolder>()
    /**
     * This is always false, while DefaultItemAnimator queues a move and returns true when the
     * position changes.
     */
    fun animateMove(holder: ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int) = false
    fun resetAnimation(holder: ViewHolder) {}
}
