// Stand-in for ExoPlayer's renamed decoder reuse evaluation type.
package decoder

interface EventCallback
