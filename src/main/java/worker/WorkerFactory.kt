/*
 * Turns one content loader into a connectivity-aware use case. The same executor both backs the
 * work scheduler, through Schedulers.from, and is passed to the base class, and the file system
 * object is used as the result thread.
 */
package worker

import ads.rx.ConnectivityAwareUseCase
import ads.rx.DataSource
import ads.rx.UseCaseHandle
import android.content.Context
import database.Dao
import filesystem.FileSystem
import io.reactivex.rxjava3.schedulers.Schedulers
import loader.ContentLoader
import org.reactivestreams.Subscriber

/**
 * The link fetcher of one media source: loads a link's media through the source on the background executor and
 * delivers (result, error) to the observer on the result thread; offline, the observer gets the no-connection error.
 */
class WorkerFactory(
    context: Context,
    executor: Dao,
    resultThread: FileSystem,
    val source: ContentLoader
) : ConnectivityAwareUseCase(context, Schedulers.from(executor), resultThread, executor) {
    /**
     * g gets a DataSource whose subscribeActual calls fetchContent(url). The fetch therefore
     * starts when that source is subscribed to, not when the DataSource object is created.
     */
    fun execute(url: String, observer: Function2<*, *, *>): UseCaseHandle = g(object : DataSource() {
        override fun subscribeActual(subscriber: Subscriber<in Any>) = source.fetchContent(url).subscribe(subscriber)
    }, observer)
}
