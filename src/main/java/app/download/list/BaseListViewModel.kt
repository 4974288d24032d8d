/*
 * Holds the LiveData streams that BaseListAdapter observes and leaves fetch and reload to
 * subclasses. removeObservers detaches an owner from the data, reset, loading, message and
 * loadMoreEnd streams.
 */
package app.download.list

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class BaseListViewModel : ViewModel() {
    val data = MutableLiveData<Any>()
    val reset = MutableLiveData<Any>()
    val loading = MutableLiveData<Any>()
    val message = MutableLiveData<Any>()
    val loadMoreEnd = MutableLiveData<Any>()
    val loadMoreCompleted = MutableLiveData<Any>()

    abstract fun fetch()

    abstract fun reload()

    open fun removeObservers(owner: LifecycleOwner) {
        data.removeObservers(owner)
        reset.removeObservers(owner)
        loading.removeObservers(owner)
        message.removeObservers(owner)
        loadMoreEnd.removeObservers(owner)
    }
}
