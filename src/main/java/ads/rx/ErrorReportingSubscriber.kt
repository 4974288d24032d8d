/*
 * Subscribes to a Flowable, requests all items at once and passes each item or error to a
 * ResultCallback's onResult as a (value, exception) pair. The subscription sits in an atomic
 * reference so dispose can cancel it and a second onSubscribe can be detected. Errors are
 * rewrapped with a message for the user, and completion clears the callback so that emit drops
 * every later signal.
 */
package ads.rx

import callback.ResultCallback
import disposal.Disposer
import errors.NetworkException
import errors.NotFoundException
import io.reactivex.rxjava3.core.FlowableSubscriber
import io.reactivex.rxjava3.exceptions.ProtocolViolationException
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.reactivestreams.Subscription
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference

class ErrorReportingSubscriber(onNext: ResultCallback?) :
    FlowableSubscriber<Any?>, Disposer
{
    // Holds the single active subscription, or the CANCELLED marker after dispose.
    val subscription: AtomicReference<Subscription> = AtomicReference()
    var consumer: ResultCallback? = null

    init {
        consumer = onNext
    }

    override fun onComplete() {
        this.consumer = null
    }

    override fun onNext(value: Any?) {
        emit(value, null)
    }

    override fun dispose() {
        SubscriptionHelper.cancel(subscription)
    }

    override fun onSubscribe(value: Subscription) {
        subscription.also {
            Objects.requireNonNull(value, "next is null")
            while (true){
                // Only the first subscription is stored; if the slot is already filled, the newly
                // offered subscription is cancelled.
                if (!it.compareAndSet(null, value)) {
                    // A null read after a failed compare-and-set means the slot changed in
                    // between, so the loop tries again.
                    if (it.get() == null) continue
                    value.cancel()
                    // A CANCELLED slot means dispose ran first, so the late subscription is
                    // cancelled without a report; any other stored value means a repeat subscribe,
                    // reported to RxJavaPlugins.
                    if (it.get() !== SubscriptionHelper.CANCELLED) {
                        val className =
                            ErrorReportingSubscriber::class.java.name
                        ProtocolViolationException(
                            "It is not allowed to subscribe with a(n) " +
                                className +
                                " multiple times. Please create a fresh instance of " +
                                className +
                                " and subscribe that to the target source instead."
                        ).also { error ->
                            RxJavaPlugins.onError(error)
                        }
                    }
                    return
                }
                // Long.MAX_VALUE asks for an unbounded stream, so no further request calls are
                // made.
                it.get().request(Long.MAX_VALUE)
                return
            }
        }
    }

    override fun onError(error: Throwable) {
        emit(null, error)
    }

    @Suppress("UNCHECKED_CAST")
    fun emit(value: Any?, error: Throwable?) {
        // The callback is read once into a local, so the null check and the call use the same
        // reference even if onComplete clears consumer in between.
        val callback = consumer
        if (callback != null) {
            var throwable: Exception? = null
            if (error != null) {
                // NetworkException keeps its own message when it has one; NotFoundException always
                // becomes "Data object not found", and any other error gets the generic retry
                // text.
                val message = when (error) {
                    is NetworkException ->
                        error.message ?: "Connection error. Please turn on your wifi or cellular data."

                    is NotFoundException ->
                        "Data object not found"

                    else ->
                        "An error has occurred. Please try again!"
                }
                // The original error is kept as the cause, so its type and stack stay reachable.
                throwable = Exception(message, error)
            }
            (callback.onResult as Function2<Any?, Exception?, Any?>).invoke(value, throwable)
        }
    }
}
