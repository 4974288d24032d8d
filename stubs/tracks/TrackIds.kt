// Stand-in for ExoPlayer's renamed TsPayloadReader.TrackIdGenerator.
package tracks

class TrackIds {
    @JvmField var trackId = 0
    @JvmField var formatId: String? = null

    /**
     * This is empty, while ExoPlayer's generator advances trackId and sets formatId.
     */
    fun generateNewId() {}
    fun checkInitialized() {}
}
