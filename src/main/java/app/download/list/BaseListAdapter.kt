/*
 * Drives a RecyclerView from a BaseListViewModel. The constructor subscribes observers to the view
 * model's LiveData streams, attaches itself to the given RecyclerView, and installs a
 * LinearLayoutManager if none is set. Rows are the items list plus at most one load-more footer,
 * whose presence getLoadMoreViewCount derives from several flags. Binding a row near the end while
 * the footer is idle starts the next page once. onDataLoaded and the observers then reset those
 * flags. Item rows go through the overridable bindItem, which by default toggles an ad view and
 * pushes the item into a data binding.
 */
package app.download.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.adapter.GridSpanSizeLookup
import com.code.app.R
import listener.OnItemChildClickListener
import listener.OnItemClickListener
import app.adapter.OnItemLongClick
import app.handlers.FooterClickListener
import app.holder.MultiTypeHolder
import app.loadmore.LoadMoreState
import app.dialog.RefreshView
import app.viewtype.ViewTypeMap
import com.adsource.lib.view.NativeAdHelper
import com.code.app.view.custom.EmptyMessageView
import com.code.app.view.custom.RefreshLayout
import com.code.app.view.download.DownloadListListener

/**
 * The observers in this package read and write these public fields directly, so each flag below is
 * state shared with ListObserver, LoadingObserver and LoadMoreEndObserver.
 */
public abstract class BaseListAdapter(recyclerView: RecyclerView, private var defaultLayoutRes: Int, viewModel: BaseListViewModel, lifecycleOwner: LifecycleOwner, refreshView: RefreshView?, emptyView: EmptyMessageView?, messageHolder: MultiTypeHolder?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var clickListener: OnItemClickListener? = null
    var itemBinder: DownloadListListener? = null
    var selectionListener: OnItemChildClickListener? = null
    var inflater: LayoutInflater? = null
    var viewTypeMap: ViewTypeMap? = null
    var adHelper: NativeAdHelper? = null
    /**
     * While true, the footer stays counted even after loadMoreState.loadMoreEnd is set;
     * LoadMoreEndObserver clears it to drop the footer.
     */
    var loadPending = false
    @JvmField var footerEnabled = false
    /**
     * Guards against a second load-more request before onDataLoaded or the completion observer
     * clears it.
     */
    var loadMoreRequested = false
    var loadMoreState = LoadMoreState()
    /**
     * How close to the end a bound row must be to trigger load-more; with the value 1 set in init,
     * only the last row, the footer, triggers it.
     */
    var prefetchDistance = 0
    /**
     * Backing rows; the observers append to or replace this list and issue the matching notify
     * calls themselves.
     */
    var items: MutableList<Any?> = ArrayList()
    var recyclerView: RecyclerView? = null
    /**
     * Invoked as a function when there is no RecyclerView to post to; a null value also hides the
     * footer.
     */
    var retryAction: ReloadAction? = null
    val refreshView: RefreshView? = refreshView
    val emptyView: EmptyMessageView? = emptyView
    val messageHolder: MultiTypeHolder? = messageHolder
    /**
     * Last value passed to setFooterEnabled; the reset observer reapplies it after replacing
     * items.
     */
    var wasFooterEnabled: Boolean = true

    init {
        // Status 1 is the idle footer state, the only one from which a bind may trigger loading.
        this.loadMoreState.status = 1
        this.loadMoreState.loadMoreEnd = false
        LinearInterpolator()
        this.prefetchDistance = 1
        this.items = ArrayList()
        if (defaultLayoutRes != 0) {
            this.defaultLayoutRes = defaultLayoutRes
        }
        // Stream wiring: data appends a page, reset replaces all items, message shows a snackbar,
        // loading toggles the refresh spinner, loadMoreEnd removes or re-arms the footer, and
        // loadMoreCompleted returns the footer to idle.
        viewModel.data.observe(lifecycleOwner, ListObserver(this, viewModel, 0))
        viewModel.reset.observe(lifecycleOwner, ListObserver(this, viewModel, 1))
        viewModel.loading.observe(lifecycleOwner, LoadingObserver(this, 0))
        viewModel.message.observe(lifecycleOwner, ListObserver(this, viewModel, 2))
        viewModel.loadMoreEnd.observe(lifecycleOwner, LoadMoreEndObserver(this, viewModel, recyclerView))
        viewModel.loadMoreCompleted.observe(lifecycleOwner, LoadingObserver(this, 1))
        this.retryAction = ReloadAction(viewModel)
        this.loadPending = true
        this.footerEnabled = true
        this.loadMoreRequested = false
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView
        }
        // Pull-to-refresh gets its own ReloadAction instance, separate from retryAction.
        refreshView?.setRefreshListener(ReloadAction(viewModel))
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        // Assigning the adapter calls onAttachedToRecyclerView, which sets up span sizes for grid
        // managers.
        recyclerView.adapter = this
    }

    final override fun getItemCount(): Int {
        // The footer adds at most one row; 10 items with the footer shown give 11.
        return this.items.size + getLoadMoreViewCount()
    }

    final override fun getItemId(position: Int): Long {
        // Ids equal positions, so a row's id changes whenever rows before it are inserted or
        // removed.
        return position.toLong()
    }

    // 273 header, 546 load-more footer, 819 footer, 1365 empty view
    final override fun getItemViewType(position: Int): Int {
        // Only negative positions map to the header type; getItemCount counts no header row.
        if (position < 0) {
            return 273
        }
        if (position < this.items.size) {
            val map = this.viewTypeMap
            val modelObj = this.items[position]
            return if (map != null) {
                // A null item gets -255 without consulting the map.
                modelObj?.let { map.getItemType(it) } ?: -255
            } else {
                0
            }
        }
        // Positions at or past items.size belong to the footer, which sits at index items.size.
        return if (position - this.items.size < 0) 819 else 546
    }

    final override fun onAttachedToRecyclerView(view: RecyclerView) {
        val lm = view.layoutManager
        // Installs a span lookup built from this adapter and the grid manager; other layout
        // managers are left unchanged.
        if (lm is GridLayoutManager) {
            lm.setSpanSizeLookup(GridSpanSizeLookup(this, lm))
        }
    }

    final override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
        val holder = viewHolder as ItemViewHolder
        // Trigger condition: the footer is shown, the bound index is within prefetchDistance of
        // the end, and the footer is idle. With 10 items, itemCount is 11 and prefetchDistance is
        // 1, so binding index 10 fires.
        if (getLoadMoreViewCount() != 0 && index >= itemCount - prefetchDistance && this.loadMoreState.status == 1) {
            // Moving to status 2 keeps later binds from firing again until something resets the
            // status to 1.
            this.loadMoreState.status = 2
            if (!this.loadMoreRequested) {
                this.loadMoreRequested = true
                if (this.recyclerView != null) {
                    val rv = this.recyclerView
                    // Posting defers the request until after the current bind and layout pass.
                    rv!!.post(androidx.room.LoadMoreRunnable(this, 1))
                } else {
                    // Without a RecyclerView, the retry action runs synchronously inside the bind.
                    val action = this.retryAction
                    if (action != null) {
                        action()
                    }
                }
            }
        }
        val type = holder.itemViewType
        // Type 0 (no ViewTypeMap) and any mapped item type are bound as items; the header, 819 and
        // empty types have nothing to bind.
        if (type != 0) {
            if (type != 273) {
                if (type != 546) {
                    if (type != 819 && type != 1365) {
                        val item = getItemAt(index)
                        bindItem(holder, item)
                    }
                } else {
                    val lmState = this.loadMoreState
                    // Each footer status shows at most one of the end, failed and loading views;
                    // status 1 hides all three.
                    when (lmState.status) {
                        1 -> {
                            holder.setVisible(R.id.load_more_end, false)
                            holder.setVisible(R.id.load_more_failed, false)
                            holder.setVisible(R.id.load_more_loading, false)
                        }
                        2 -> {
                            holder.setVisible(R.id.load_more_end, true)
                            holder.setVisible(R.id.load_more_failed, false)
                            holder.setVisible(R.id.load_more_loading, false)
                        }
                        3 -> {
                            holder.setVisible(R.id.load_more_end, false)
                            holder.setVisible(R.id.load_more_failed, true)
                            holder.setVisible(R.id.load_more_loading, false)
                        }
                        4 -> {
                            holder.setVisible(R.id.load_more_end, false)
                            holder.setVisible(R.id.load_more_failed, false)
                            holder.setVisible(R.id.load_more_loading, true)
                        }
                    }
                }
            }
        } else {
            val item = getItemAt(index)
            bindItem(holder, item)
        }
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The inflater is refreshed from each parent's context and then reused by the branches
        // below.
        this.inflater = LayoutInflater.from(parent.context)
        val holder: ItemViewHolder?
        when (viewType) {
            273 -> {
                holder = createViewHolder(null)
            }
            546 -> {
                val footerView = inflater!!.inflate(R.layout.list_load_more_footer, parent, false)
                holder = createViewHolder(footerView)
                // The whole footer row is clickable and handled by a FooterClickListener built
                // with this adapter.
                holder.itemView.setOnClickListener(FooterClickListener(this, 3))
            }
            819, 1365 -> {
                holder = createViewHolder(null)
            }
            else -> {
                // With a ViewTypeMap the layout comes from its layouts table; without one, the
                // constructor's defaultLayoutRes is used.
                val layoutId = if (this.viewTypeMap != null) this.viewTypeMap!!.layouts.get(viewType, -404) else defaultLayoutRes
                val view = inflater!!.inflate(layoutId, parent, false)
                holder = createViewHolder(view)
                val container = holder.itemView
                if (container != null) {
                    // Handlers are attached only if the listeners were already set when the holder
                    // was created; setting them later does not reach existing holders.
                    if (clickListener != null) {
                        container.setOnClickListener(androidx.mediarouter.app.RowClickListener(1, this, holder))
                    }
                    if (itemBinder != null) {
                        container.setOnLongClickListener(OnItemLongClick(this, holder))
                    }
                }
            }
        }
        // Every holder gets a back reference to this adapter.
        holder!!.adapter = this
        return holder
    }

    final override fun onViewAttachedToWindow(viewHolder: RecyclerView.ViewHolder) {
        val h = viewHolder as ItemViewHolder
        val t = h.itemViewType
        // In a staggered grid, header, footer and empty rows span all columns.
        if (t == 1365 || t == 273 || t == 819 || t == 546) {
            val lp = h.itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }

    /**
     * Called with the size of the batch just appended; equality means the list was empty before,
     * e.g. a first page of 20 leaves items.size at 20. The full refresh then also covers the
     * footer row that getLoadMoreViewCount only adds once items is non-empty.
     */
    fun onCountReached(pageSize: Int) {
        if (this.items.size == pageSize) {
            notifyDataSetChanged()
        }
    }

    /**
     * Subclass hook; the default delegates to bindItemDefault.
     */
    open fun bindItem(viewHolder: ItemViewHolder, item: Any?) {
        bindItemDefault(viewHolder, item)
    }

    open fun bindItemDefault(viewHolder: ItemViewHolder, item: Any?) {
        // Without an ad helper, any ad view in the row is switched off.
        val helper = this.adHelper
        if (helper != null) {
            val position = viewHolder.bindingAdapterPosition
            val viewType = viewHolder.itemViewType
            val adView = viewHolder.adView
            if (adView != null && helper.enabled && helper.controller.canShow(true)) {
                val config = helper.config
                // firstPosition and interval are copied from the config only when its version
                // differs from the helper's recorded version.
                if (config.version != helper.version) {
                    helper.firstPosition = config.firstPosition
                    helper.interval = config.interval
                    helper.version = config.version
                }
                // Stamps the ad view with the version it was bound under.
                adView.version = helper.version
                // The helper's predicate decides per position and view type; a bind that returns
                // false also deactivates the ad view.
                if (helper.shouldShowAd.invoke(position, viewType) as Boolean) {
                    val boundAd = helper.binder.bind(adView)
                    if (!boundAd) {
                        adView.setActive(false)
                    }
                } else {
                    adView.setActive(false)
                }
            } else if (adView != null) {
                adView.setActive(false)
            }
        } else {
            viewHolder.adView?.setActive(false)
        }
        // executePendingBindings applies the item immediately rather than on the next frame, so a
        // recycled row does not briefly show its old data.
        viewHolder.binding?.setVariable(1, item)
        viewHolder.binding?.executePendingBindings()
    }

    open fun createViewHolder(view: View?): ItemViewHolder {
        return newViewHolder(view)
    }

    open fun newViewHolder(view: View?): ItemViewHolder {
        // The view must be non-null here.
        return ItemViewHolder(view!!)
    }

    fun getItemAt(position: Int): Any? {
        // Out-of-range positions, such as the footer index, return null instead of throwing.
        return if (position < 0 || position >= this.items.size) null else this.items[position]
    }

    /**
     * Returns 0 or 1. With retryAction set, footerEnabled true and 5 items, it gives 1 while
     * loadPending is true, and 0 once loadPending is false and loadMoreEnd is true. An empty list
     * never shows the footer.
     */
    fun getLoadMoreViewCount(): Int {
        if (this.retryAction == null || !this.footerEnabled) {
            return 0
        }
        if (!this.loadPending && this.loadMoreState.loadMoreEnd) {
            return 0
        }
        return if (this.items.size == 0) 0 else 1
    }

    fun onDataLoaded() {
        if (this.emptyView != null) {
            // itemCount includes the footer, but the footer is absent when items is empty, so this
            // effectively tests for no items.
            this.emptyView.visibility = if (itemCount == 0) View.VISIBLE else View.GONE
        }
        // The refresh view is cast to RefreshLayout to stop its spinner.
        if (this.refreshView != null) {
            (this.refreshView as RefreshLayout).setRefreshing(false)
        }
        // Returns a shown footer to idle so the next bind near the end can load again; items.size
        // is the footer's position.
        if (getLoadMoreViewCount() != 0) {
            this.loadMoreRequested = false
            this.loadPending = true
            this.loadMoreState.status = 1
            notifyItemChanged(this.items.size)
        }
    }

    fun setFooterEnabled(enabled: Boolean) {
        // Compares footer row counts before and after the flag change and notifies only an actual
        // change from 1 to 0 or from 0 to 1, at position items.size.
        val old = getLoadMoreViewCount()
        this.footerEnabled = enabled
        val newValue = getLoadMoreViewCount()
        val sz = this.items.size
        if (old == 1) {
            if (newValue == 0) {
                notifyItemRangeRemoved(sz, 1)
            }
        } else if (newValue == 1) {
            // A newly shown footer starts idle.
            this.loadMoreState.status = 1
            notifyItemRangeInserted(sz, 1)
        }
        this.wasFooterEnabled = enabled
    }
}
