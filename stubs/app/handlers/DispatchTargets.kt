// Stand-in for obfuscated members DispatchRunnable calls on real library classes and the easybanner pager.
package app.handlers

import com.code.app.easybanner.view.BannerViewPager
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.material.carousel.CarouselLayoutManager

/** d(false): stop scrubbing without cancel. */
fun DefaultTimeBar.d(cancelled: Boolean) = Unit

/** n0: refresh the carousel's keylines. */
fun CarouselLayoutManager.n0() = requestLayout()

fun BannerViewPager.getCurrentItem(): Int = 0
fun BannerViewPager.getAdapter(): androidx.recyclerview.widget.RecyclerView.Adapter<*>? = null
fun BannerViewPager.setCurrentItem(item: Int) = Unit

/** e: dispatch a lifecycle event. */
fun androidx.lifecycle.Lifecycle.e(event: androidx.lifecycle.o_2) =
    (this as? androidx.lifecycle.LifecycleRegistry)?.handleLifecycleEvent(event.event)
