/*
 * Base types for reactive use cases: a Flowable of untyped items and a handle that can be
 * disposed.
 */
package ads.rx

import io.reactivex.rxjava3.core.Flowable

abstract class DataSource : Flowable<Any>()

interface UseCaseHandle {
    fun dispose()
}
