/*
 * Releases per-view resources when a watched view leaves its window: [kind] picks which cleanup
 * runs, and [target] holds the object that cleanup casts and acts on. Attaching does nothing for
 * kinds 0 to 6. For any other kind, attaching registers a touch-exploration listener on the
 * target's accessibility manager, and detaching unregisters one built around the same handler.
 * Kinds 1 to 4 also remove this listener from the view while detaching, so their cleanup runs once
 * per registration. Kinds 0, 5, 6 and the rest stay registered and repeat their cleanup on every
 * detach.
 */
package app.attach

import accessibility.TouchExplorationListener
import ads.AdDestroyable
import ads.NativeAdView
import android.os.RemoteException
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.view.menu.D_2
import banner.PagerHolder
import banneradapter.ViewEntry
import banneradapter.ViewRegistry
import com.adsource.lib.DefaultBannerAdDisplayView
import com.adsource.lib.view.AdItemHolder
import com.adsource.lib.view.AdView
import com.code.app.easybanner.view.BannerViewPager
import com.google.android.gms.internal.ads.Xa_2
import logging.ErrorLog
import nativead.AdHandle
import widget.TouchExplorationView

/**
 * Attach-state listener whose handling of attach and detach is selected by [kind].
 */
class AttachListener(
    @JvmField val kind: Int
) : View.OnAttachStateChangeListener {

    /**
     * The object the selected branch works on; its expected type depends on kind, for example a
     * PagerHolder for 0 and a TouchExplorationView for any kind outside 0 to 6. Kinds 3 and 4 set
     * it to null after use, so the listener stops holding the object.
     */
    @JvmField
    var target: Any? = null

    /**
     * Stores kind through the primary constructor, then sets target. With the primary constructor
     * alone, target stays null until assigned, and the branches that cast it to a non-null type
     * would then throw.
     */
    constructor(target: Any?, kind: Int) : this(kind) {
        this.target = target
    }

    override fun onViewAttachedToWindow(v: View) {
        // Kinds 0 to 6 need no work on attach; only the else branch acts.
        when (kind) {
            0 -> {
            }
            1, 2 -> {
            }
            3 -> {
            }
            4 -> {
            }
            5 -> {
            }
            6 -> {
            }
            else -> {
                // A listener is added only when a handler exists, the manager is present and the
                // host is still attached, so nothing is registered for a host already off its
                // window.
                val host = target as TouchExplorationView
                if (host.touchExplorationHandler != null) {
                    val manager = host.accessibilityManager
                    if (manager != null) {
                        if (host.isAttachedToWindow) {
                            val handler = host.touchExplorationHandler
                            // A fresh TouchExplorationListener wraps the handler; the detach
                            // branch builds another wrapper around the same handler to remove it.
                            manager.addTouchExplorationStateChangeListener(TouchExplorationListener(handler))
                        }
                    }
                }
            }
        }
    }

    private fun attachNoop(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        when (kind) {
            0 -> {
                // Kind 0 stops the holder, drops the registry's callback, and clears each entry's
                // item and listener before calling recycle on it.
                val holder = target as PagerHolder
                holder.stop()
                val registry = holder.adapter as ViewRegistry
                registry.callback = null
                val entries = registry.entries
                // Iteration goes by position with size() and valueAt, not by key; with 3 entries
                // it visits positions 0, 1 and 2.
                val size = entries.size()
                for (i in 0 until size) {
                    val entry = entries.valueAt(i) as ViewEntry
                    entry.item = null
                    entry.listener = null
                    entry.recycle()
                }
                // The pager may already be null. Its touch listener is cleared only when a pager
                // is present, but the holder's reference is dropped either way.
                val pager = holder.pager as BannerViewPager?
                pager?.setTouchListener(null)
                holder.pager = null
            }
            1 -> {
                val popup = target as androidx.appcompat.view.menu.g_2
                // A stored observer that is no longer alive is first replaced with the view's
                // current ViewTreeObserver, because calling remove on a dead ViewTreeObserver
                // throws IllegalStateException.
                val observer = popup.a0
                if (observer != null) {
                    if (!observer.isAlive) {
                        popup.a0 = v.viewTreeObserver
                    }
                    popup.a0.removeGlobalOnLayoutListener(popup.L)
                }
                // Unregistering itself makes this cleanup run once for this view.
                v.removeOnAttachStateChangeListener(this)
            }
            2 -> {
                // Same steps as kind 1, applied to a D_2 target through its R observer field and L
                // listener.
                val popup = target as D_2
                val observer = popup.R
                if (observer != null) {
                    if (!observer.isAlive) {
                        popup.R = v.viewTreeObserver
                    }
                    popup.R.removeGlobalOnLayoutListener(popup.L)
                }
                v.removeOnAttachStateChangeListener(this)
            }
            3 -> {
                // A non-null target is destroyed and cleared. Then the view itself is destroyed if
                // it is a NativeAdView, and its parent, if a ViewGroup, loses all children, this
                // view included.
                val ad: AdDestroyable? = target as NativeAdView?
                if (ad != null) {
                    ad.destroy()
                    target = null
                }
                v.removeOnAttachStateChangeListener(this)
                if (v is NativeAdView) {
                    v.destroy()
                }
                val parent = v.parent
                if (parent is ViewGroup) {
                    parent.removeAllViews()
                }
            }
            4 -> {
                v.removeOnAttachStateChangeListener(this)
                // The listener is removed first. A null handle skips the call, but target is set
                // to null in either case.
                val handle = target as AdHandle?
                if (handle != null) {
                    val ad = handle as Xa_2
                    // A RemoteException is logged and swallowed, so detach goes on and target is
                    // still cleared.
                    try {
                        ad.a.k()
                    } catch (ex: RemoteException) {
                        ErrorLog.error("", ex)
                    }
                }
                target = null
            }
            5 -> {
                val display = target as DefaultBannerAdDisplayView
                try {
                    // Any throwable from removeAllViews is swallowed so the listener cleanup below
                    // still runs.
                    display.removeAllViews()
                } catch (ignored: Throwable) {
                }
                // The listener is taken out of the controller's list only when both listener and
                // controller exist; adListener is nulled regardless.
                val listener = display.adListener
                if (listener != null) {
                    val controller = display.adController
                    if (controller != null) {
                        controller.listeners.remove(listener)
                    }
                }
                display.adListener = null
            }
            6 -> {
                val adView = target as AdView
                try {
                    // The whole cleanup is guarded, and each holder has its own try, so one
                    // failing holder is skipped and the loop moves to the next.
                    adView.container.removeAllViews()
                    val holders = adView.holders
                    val size = holders.size()
                    for (i in 0 until size) {
                        val holder = holders.valueAt(i) as AdItemHolder
                        try {
                            val iconView = holder.iconView
                            // Image views lose their drawables; a media view that is a ViewGroup
                            // loses its children instead; other view types are left unchanged.
                            if (iconView is ImageView) {
                                iconView.setImageDrawable(null)
                            }
                            val mediaView = holder.mediaView
                            if (mediaView is ImageView) {
                                mediaView.setImageDrawable(null)
                            } else if (mediaView is ViewGroup) {
                                mediaView.removeAllViews()
                            }
                            val containerView = holder.containerView
                            containerView?.removeAllViews()
                        } catch (ignored: Throwable) {
                        }
                    }
                    // Runs after every holder has been processed; it is skipped if clearing the
                    // container above throws.
                    adView.refresh(false)
                } catch (ignored: Throwable) {
                }
            }
            else -> {
                // Mirrors the attach else branch: with a handler and a manager present, a wrapper
                // around the same handler is passed for removal. Unlike attach, the host's
                // attached state is not checked.
                val host = target as TouchExplorationView
                val handler = host.touchExplorationHandler
                if (handler != null) {
                    val manager = host.accessibilityManager
                    manager?.removeTouchExplorationStateChangeListener(TouchExplorationListener(handler))
                }
            }
        }
    }

    private fun detachNoop(v: View) {}
}
