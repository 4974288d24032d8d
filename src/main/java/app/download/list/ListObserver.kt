/*
 * Applies one BaseListViewModel stream to a BaseListAdapter, chosen by kind: 0 appends a page, 1
 * replaces all items, and any other kind shows a non-empty message string in a snackbar. Every
 * branch ends by setting the view model's loading value to false. The list branches then call
 * adapter.onDataLoaded so the empty view, spinner and footer follow the new rows. The snackbar is
 * hosted from the activity kept in adapter.messageHolder and queued through SnackbarManager under
 * its lock.
 */
package app.download.list

import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.callbacks.SnackbarCallbackHelper
import app.handlers.ClickHandler
import app.holder.SnackbarManager
import com.code.app.R
import com.code.app.view.custom.RefreshLayout
import com.google.android.material.snackbar.SnackbarContentLayout
import media.ui.Snackbar
import media.ui.SnackbarRecord

class ListObserver(private val adapter: BaseListAdapter, private val viewModel: BaseListViewModel, private val kind: Int) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (this.kind) {
            0 -> {
                // A page batch; an empty batch skips the notify calls but still ends loading.
                val collection = value as Collection<Any?>
                if (!collection.isEmpty()) {
                    adapter.items.addAll(collection)
                    // The inserted range starts at the old size; 10 items plus a batch of 5 gives
                    // an insert at 10 of 5 rows.
                    adapter.notifyItemRangeInserted(adapter.items.size - collection.size, collection.size)
                    // Lets the adapter do a full refresh when this batch was the first one.
                    adapter.onCountReached(collection.size)
                }
                viewModel.loading.value = false
                adapter.onDataLoaded()
                return
            }
            1 -> {
                val collection = value as Collection<Any?>
                // If the view model hands back the adapter's own list, clearing it first would
                // also empty the source, so the copy is skipped.
                if (collection !== adapter.items) {
                    adapter.items.clear()
                    adapter.items.addAll(collection)
                }
                adapter.notifyDataSetChanged()
                // Reapplies the last requested footer flag, notifying an insert or removal if the
                // footer row count changes with the new items.
                adapter.setFooterEnabled(adapter.wasFooterEnabled)
                viewModel.loading.value = false
                adapter.onDataLoaded()
                return
            }
            else -> {
                // Empty or null messages skip the snackbar but still reach the cleanup at the end.
                val message = value as String?
                if (!TextUtils.isEmpty(message)) {
                    val holder = adapter.messageHolder
                    if (holder != null) {
                        // The message is stored on the holder, whose first slot is read below as
                        // the host activity.
                        holder.second = message
                    }
                    if (holder != null) {
                        val second = holder.second as String?
                        if (second != null) {
                            val activity = holder.first as FragmentActivity?
                            if (activity != null) {
                                // The search for a snackbar host starts at the activity's content
                                // view.
                                var root: View? = activity.findViewById(android.R.id.content)
                                if (root != null) {
                                    val intArray = Snackbar.SNACKBAR_STYLE_ATTRS
                                    var parent: ViewGroup? = null

                                    // Walk up to a CoordinatorLayout, or the content FrameLayout, to host the snackbar
                                    while (true) {
                                        // A CoordinatorLayout wins immediately, the content
                                        // FrameLayout ends the walk, and other FrameLayouts are
                                        // kept as a fallback while climbing. Starting from the
                                        // content view, the first pass already stops if that view
                                        // is a FrameLayout.
                                        if (root is CoordinatorLayout) {
                                            parent = root
                                            break
                                        }
                                        if (root is FrameLayout) {
                                            if (root.id == android.R.id.content) {
                                                parent = root
                                                break
                                            }
                                            parent = root
                                        }
                                        // The walk stops when the parent is not a View, as at the
                                        // top of the hierarchy.
                                        root = (root as? View)?.parent as? View ?: break
                                    }

                                    if (parent == null) {
                                        // Reached only when no CoordinatorLayout or FrameLayout
                                        // was met on the way up.
                                        throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")
                                    }

                                    val context = parent.context
                                    val inflater = LayoutInflater.from(context)
                                    // The material layout requires both style attributes to
                                    // resolve; if either reads as -1, the design layout is used.
                                    val attributes = context.obtainStyledAttributes(intArray)
                                    val res1 = attributes.getResourceId(0, -1)
                                    val res2 = attributes.getResourceId(1, -1)
                                    // The TypedArray is recycled right after reading and before
                                    // inflation.
                                    attributes.recycle()
                                    val layoutResId = if (res1 == -1 || res2 == -1) R.layout.design_layout_snackbar_include else R.layout.mtrl_layout_snackbar_include
                                    val contentView = inflater.inflate(layoutResId, parent, false)
                                    val snackbarLayout = contentView as SnackbarContentLayout
                                    val snackbar = Snackbar(context, parent, snackbarLayout, snackbarLayout)
                                    // The message goes into the first child of the snackbar's
                                    // view.
                                    val contentLayout = snackbar.view.getChildAt(0) as SnackbarContentLayout
                                    val messageView = contentLayout.messageView
                                    messageView.text = second
                                    val callback = SnackbarCallbackHelper(0)
                                    val contentLayout2 = snackbar.view.getChildAt(0) as SnackbarContentLayout
                                    val actionView = contentLayout2.actionView
                                    if (TextUtils.isEmpty("OK")) {
                                        actionView.visibility = View.GONE
                                        actionView.setOnClickListener(null)
                                        snackbar.hasAction = false
                                    } else {
                                        // Shows the OK action and routes its click to a
                                        // ClickHandler holding the snackbar and the callback.
                                        snackbar.hasAction = true
                                        actionView.visibility = View.VISIBLE
                                        actionView.text = "OK"
                                        actionView.setOnClickListener(ClickHandler(snackbar, callback))
                                    }
                                    val manager = SnackbarManager.getInstance()
                                    val accessibilityManager = snackbar.accessibilityManager
                                    val duration: Int
                                    // On API 29 and later, the duration comes from a helper given
                                    // the accessibility manager and a flag set that differs by
                                    // whether the snackbar has an action. Below that, an action
                                    // plus touch exploration gives -2; otherwise the duration is
                                    // 0.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        duration = androidx.lifecycle.T_2.a(accessibilityManager, (if (snackbar.hasAction) 4 else 0) or 3)
                                    } else if (snackbar.hasAction && accessibilityManager.isTouchExplorationEnabled) {
                                        duration = -2
                                    } else {
                                        duration = 0
                                    }

                                    val callbackRef = snackbar.managerCallback
                                    val lock = manager.lock
                                    // All queue changes happen under the manager's lock.
                                    synchronized(lock) {
                                        // If this snackbar is already current, only its duration
                                        // changes: pending timeout messages for its record are
                                        // removed and a new timeout is scheduled.
                                        if (manager.isCurrentSnackbarLocked(callbackRef)) {
                                            val rec = manager.currentSnackbar as SnackbarRecord
                                            rec.duration = duration
                                            (manager.handler as Handler).removeCallbacksAndMessages(rec)
                                            manager.scheduleTimeoutLocked(manager.currentSnackbar as SnackbarRecord)
                                        } else {
                                            // Otherwise it becomes the next record, reusing an
                                            // existing next record whose callback is already this
                                            // one.
                                            val next = manager.nextSnackbar as SnackbarRecord?
                                            if (next == null || next.callback.get() !== callbackRef) {
                                                manager.nextSnackbar = SnackbarRecord(duration, callbackRef)
                                            } else {
                                                (manager.nextSnackbar as SnackbarRecord).duration = duration
                                            }
                                            // When there is no current snackbar, or cancelling it
                                            // returns false, the next one is shown right away.
                                            val prev = manager.currentSnackbar as SnackbarRecord?
                                            if (prev == null || !manager.cancelSnackbarLocked(prev, 4)) {
                                                manager.currentSnackbar = null
                                                manager.showNextSnackbarLocked()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Runs for every message, empty or not, hiding the empty view and stopping the
                // spinner.
                adapter.emptyView?.visibility = View.GONE
                (adapter.refreshView as RefreshLayout?)?.setRefreshing(false)
                viewModel.loading.value = false
                return
            }
        }
    }
}
