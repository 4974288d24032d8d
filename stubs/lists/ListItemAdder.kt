// Stand-in for RxJava's Exceptions.throwIfFatal (renamed), handing on to it.
package lists

object ListItemAdder {
    @JvmStatic fun checkError(e: Throwable) = io.reactivex.rxjava3.exceptions.Exceptions.throwIfFatal(e)
}
