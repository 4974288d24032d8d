package app.ffmpeg

/** An optional module that joins video and audio tracks; MuxTracksCoroutine loads it by name when installed. */
interface MediaProcessor
