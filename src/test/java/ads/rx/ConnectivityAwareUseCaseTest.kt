/*
 * Robolectric test of ConnectivityAwareUseCase. It expects the source's value while a network is
 * active, and a "No connection" error caused by a NetworkException once the shadow manager reports
 * no network. Trampoline schedulers and an inline executor make g run synchronously, so the
 * callback has already fired when run returns.
 */
package ads.rx

import android.content.Context
import android.net.ConnectivityManager
import org.robolectric.RuntimeEnvironment
import errors.NetworkException
import executor.ThreadExecutor
import executor.PostExecutionThread
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.reactivestreams.Subscriber
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectivityAwareUseCaseTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Both schedulers are trampoline and the executor runs each command inline, so everything
     * stays on the test thread.
     */
    private val useCase = object : ConnectivityAwareUseCase(
        context,
        Schedulers.trampoline(),
        object : PostExecutionThread { override val scheduler: Scheduler = Schedulers.trampoline() },
        object : ThreadExecutor { override fun execute(command: Runnable) = command.run() }
    ) {}
    private val source = object : DataSource() {
        override fun subscribeActual(s: Subscriber<in Any>) = Flowable.just<Any>("page").subscribe(s)
    }

    private fun run(): Pair<Any?, Exception?> {
        var result: Pair<Any?, Exception?>? = null
        // Only the first callback is kept, so a second call cannot overwrite the first result.
        useCase.g(source, { value: Any?, error: Exception? -> if (result == null) result = value to error })
        // The !! fails the test if the callback did not fire synchronously.
        return result!!
    }

    @Test
    fun failsWithNoConnectionWhenOffline() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The default Robolectric network counts as connected, so the source's value comes through
        // with no error.
        assertEquals("page" to null, run())

        // Clearing the active network info makes the next run take the offline path.
        shadowOf(manager).setActiveNetworkInfo(null)
        val (value, error) = run()
        assertNull(value)
        assertEquals("No connection", error!!.message)
        assertTrue(error.cause is NetworkException)
    }
}
