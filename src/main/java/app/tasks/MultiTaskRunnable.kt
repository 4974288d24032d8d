/*
 * Runs one of four jobs chosen by kind: fetching an app instance id on an analytics service
 * client, finishing a swipe-dismiss animation, reading an enter-transition callback from one of
 * two fragment operations, or making a one-time call on a lifecycle registry. The general
 * constructor takes kind directly, while the other two fix kind at 2 or 3. The flag field is
 * mutable, and in the kind-3 path it makes repeated runs act only once.
 */
package app.tasks

import android.view.View
import androidx.core.view.S_2
import androidx.fragment.app.i0_2
import androidx.fragment.app.t0_2
import androidx.lifecycle.C_2
import androidx.lifecycle.o_2
import app.collection.ElementMap
import com.google.android.material.behavior.SwipeDismissBehavior
import java.util.concurrent.atomic.AtomicReference

class MultiTaskRunnable : Runnable {

    val kind: Int
    val target: Any?
    val holder: Any?
    var flag: Boolean

    constructor(kind: Int, target: Any?, holder: Any?, flag: Boolean) {
        this.kind = kind
        this.target = target
        this.holder = holder
        this.flag = flag
    }

    constructor(registry: C_2, event: o_2) {
        this.kind = 3
        this.holder = registry
        this.target = event
        this.flag = false
    }

    constructor(operation: t0_2, otherOperation: t0_2, flag: Boolean, map: ElementMap?) {
        this.kind = 2
        this.holder = operation
        this.target = otherOperation
        this.flag = flag
    }

    override fun run() {
        when (kind) {
            0 -> {
                val frontend = this.target as AnalyticsFrontend
                val runtime = frontend.runtime as AnalyticsRuntime
                val client = runtime.serviceClient()
                // The thread and readiness checks run before a request is created, so a failed
                // check stops the fetch before anything is queued.
                client.verifyThread()
                client.verifyReady()
                val request = client.createRequest(false)
                // The holder's AtomicReference goes to the fetch task, which runs on the service.
                val fetchTask = AppInstanceFetch(client, this.holder as AtomicReference<*>, request, this.flag)
                client.runOnService(fetchTask)
            }
            1 -> {
                val swipeDismissBehavior: SwipeDismissBehavior<*> = target as SwipeDismissBehavior<*>
                val viewDragHelper = swipeDismissBehavior.a
                val view = this.holder as View
                // While keepSettling() returns true, the runnable reposts itself for the view's
                // next animation frame and returns, so hideView is reached only after settling
                // ends.
                if (viewDragHelper != null && viewDragHelper.keepSettling()) {
                    val viewProperties = S_2.a
                    view.postOnAnimation(this)
                    return
                }
                // hideView runs only when flag is true and the behavior's b field is non-null.
                if (this.flag) {
                    val onDismissListener = swipeDismissBehavior.b
                    if (onDismissListener != null) {
                        onDismissListener.hideView(view)
                    }
                }
            }
            2 -> {
                val operation: androidx.fragment.app.t0_2 = this.holder as t0_2
                val otherOperation: androidx.fragment.app.t0_2 = this.target as t0_2
                val transitionHelper = i0_2.a
                // true reads from target's operation and false reads from holder's.
                if (this.flag) {
                    otherOperation.c.getEnterTransitionCallback()
                } else {
                    operation.c.getEnterTransitionCallback()
                }
            }
            else -> {
                val registry = holder as C_2
                // The guard turns the registry call into a one-shot: after the first run flag is
                // true, and later runs do nothing.
                if (!this.flag) {
                    registry.e(target as o_2)
                    this.flag = true
                }
            }
        }
    }

}
