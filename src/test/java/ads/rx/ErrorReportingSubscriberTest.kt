/*
 * Checks how ErrorReportingSubscriber turns values and errors into ResultCallback calls. Values
 * pass through with a null error, and each error type becomes an Exception with its own user
 * message.
 */
package ads.rx

import callback.ResultCallback
import errors.NetworkException
import errors.NotFoundException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.io.IOException

class ErrorReportingSubscriberTest {

    private fun deliver(error: Throwable?): Pair<Any?, Exception?> {
        var result: Pair<Any?, Exception?>? = null
        val subscriber = ErrorReportingSubscriber(ResultCallback({ v: Any?, e: Exception? -> result = v to e }))
        // onNext stands for a success, and any non-null throwable goes through onError.
        if (error == null) subscriber.onNext("value") else subscriber.onError(error)
        return result!!
    }

    @Test
    fun errorsAreMappedToUserTexts() {
        assertEquals("value" to null, deliver(null))
        assertEquals("Offline", deliver(NetworkException("Offline")).second!!.message)
        // A NetworkException keeps its own message when it has one. Built from only an IOException
        // cause, it gets the connection text instead.
        assertEquals(
            "Connection error. Please turn on your wifi or cellular data.",
            deliver(NetworkException(IOException())).second!!.message
        )
        assertEquals("Data object not found", deliver(NotFoundException()).second!!.message)
        val other = IllegalStateException("boom")
        val (value, error) = deliver(other)
        assertNull(value)
        assertEquals("An error has occurred. Please try again!", error!!.message)
        // An unrecognised error gets the generic text but keeps the original throwable as its
        // cause.
        assertSame(other, error.cause)
    }
}
