// Stand-in for ExoPlayer's renamed Cue.Builder fields.
package subtitle

class CueBuilder {
    var textSize = 0f
    var textSizeType = 0
    var text: CharSequence? = null
}
