// Stand-in for an RxJava error source (emits the given error to each subscriber).
package streams

import ads.rx.DataSource
import io.reactivex.rxjava3.internal.subscriptions.EmptySubscription
import org.reactivestreams.Subscriber

class ErrorSource(val error: Throwable, val kind: Int) : DataSource() {
    override fun subscribeActual(subscriber: Subscriber<in Any>) = EmptySubscription.error(error, subscriber)
}
