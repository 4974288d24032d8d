// Stand-in for ExoPlayer's Loader (renamed): loads nothing.
package loading

class LoadRunner {
    fun maybeThrowError() {}
}
