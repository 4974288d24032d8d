/*
 * Combines a video-only file and an audio-only file into one MP4 with MediaExtractor and
 * MediaMuxer, then moves the result to outputFile through the task's storage helper. It takes the
 * first video track and the first audio track, writes every video sample, then writes audio
 * samples. The audio restarts from its beginning with shifted timestamps until it covers the
 * video's duration. The intermediate file is the task's muxed_output.mp4 path, and any old copy is
 * deleted first. It returns outputFile and throws when a track is missing or the move fails.
 */
package com.code.app.downloader.hls

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import app.ffmpeg.MediaProcessor
import app.logger.LoggerHolder
import com.code.app.R
import java.io.IOException
import java.nio.ByteBuffer

internal fun muxTracks(
    task: HlsDownloadTask,
    videoTmpFile: String,
    audioTmpFile: String,
    outputFile: String
): String {
    // Load the optional FFmpeg module if it is installed
    try {
        // Only ClassNotFoundException is caught, so other reflection errors propagate out of
        // muxTracks; the created instance is not kept.
        val clazz = Class.forName("com.code.app.ffmpegmediaprocess.FFMpegMediaProcess")
        val constructor = clazz.getConstructor()
        constructor.newInstance() as MediaProcessor
    } catch (e: ClassNotFoundException) {
        LoggerHolder.logger.warn()
    }
    MediaProcessor::class.java.toString()
    LoggerHolder.logger.debug()

    val outPath = HlsDownloadTask.resolveOutputPath(task, "muxed_output.mp4")
    if (task.safHelper.exists(outPath)) {
        task.safHelper.delete(task.context, outPath)
    }

    val videoExtractor = MediaExtractor()
    videoExtractor.setDataSource(videoTmpFile)
    var videoFormat: MediaFormat? = null
    var videoTrack = -1
    var maxInputSize = 0
    var durationUs = 0L
    for (track in 0 until videoExtractor.trackCount) {
        val format = videoExtractor.getTrackFormat(track)
        // videoFormat is overwritten for every inspected track, so after the break it holds the
        // video track's format.
        videoFormat = format
        val mime = format.getString(MediaFormat.KEY_MIME)
        if (mime != null && mime.startsWith("video/")) {
            videoTrack = track
            // A missing key leaves 0. A zero maxInputSize selects the default buffer, and a zero
            // duration lets only audio samples at time 0 be written.
            maxInputSize = if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 0
            durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L
            break
        }
    }
    if (videoTrack < 0) {
        videoExtractor.release()
        throw IllegalArgumentException("Error input file: No video track")
    }

    val audioExtractor = MediaExtractor()
    audioExtractor.setDataSource(audioTmpFile)
    var audioFormat: MediaFormat? = null
    var audioTrack = -1
    for (track in 0 until audioExtractor.trackCount) {
        val format = audioExtractor.getTrackFormat(track)
        audioFormat = format
        val mime = format.getString(MediaFormat.KEY_MIME)
        if (mime != null && mime.startsWith("audio/")) {
            audioTrack = track
            break
        }
    }
    if (audioTrack < 0) {
        videoExtractor.release()
        audioExtractor.release()
        throw IllegalArgumentException("Error input file: No audio track")
    }
    if (videoFormat == null || audioFormat == null) {
        throw IllegalArgumentException("Error input file: Video format or audio format could not be detected")
    }

    // The fallback is 262144 bytes (256 KiB) when the video gives no positive max input size, and
    // the same buffer serves both tracks.
    val bufferSize = if (maxInputSize <= 0) 262144 else maxInputSize
    val muxer = MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    try {
        val videoInfo = MediaCodec.BufferInfo()
        // MediaMuxer needs both tracks added before start().
        val videoOutTrack = muxer.addTrack(videoFormat)
        val audioOutTrack = muxer.addTrack(audioFormat)
        muxer.start()
        val buffer = ByteBuffer.allocate(bufferSize)

        videoExtractor.unselectTrack(videoTrack)
        videoExtractor.selectTrack(videoTrack)
        while (true) {
            // A negative size marks the end of the selected track's samples.
            val size = videoExtractor.readSampleData(buffer, 0)
            if (size < 0) {
                break
            }
            videoInfo.size = size
            videoInfo.presentationTimeUs = videoExtractor.sampleTime
            videoInfo.offset = 0
            videoInfo.flags = videoExtractor.sampleFlags
            muxer.writeSampleData(videoOutTrack, buffer, videoInfo)
            videoExtractor.advance()
        }
        videoExtractor.unselectTrack(videoTrack)

        val audioInfo = MediaCodec.BufferInfo()
        audioExtractor.selectTrack(audioTrack)
        // timeOffset is the shift added to this pass's audio timestamps, and lastTime is the last
        // shifted timestamp read.
        var timeOffset = 0L
        var lastTime = 0L
        while (true) {
            val size = audioExtractor.readSampleData(buffer, 0)
            if (size < 0) {
                audioExtractor.unselectTrack(audioTrack)
                // Repeat the audio track until it covers the video duration
                // A pass that adds no later sample (an empty track) ends the loop too.
                if (lastTime < durationUs && lastTime > timeOffset) {
                    // Example: with about 10 s of audio and 25 s of video, the second pass adds
                    // about 10 s to each timestamp and the third about 20 s, and the third pass
                    // stops at its first sample past 25 s.
                    timeOffset = lastTime
                    audioExtractor.selectTrack(audioTrack)
                    audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                    continue
                }
                break
            }
            audioInfo.size = size
            lastTime = audioExtractor.sampleTime + timeOffset
            audioInfo.presentationTimeUs = lastTime
            // A sample later than the video's end is not written, which trims the audio to the
            // video length.
            if (lastTime > durationUs) {
                audioExtractor.unselectTrack(audioTrack)
                break
            }
            audioInfo.offset = 0
            audioInfo.flags = audioExtractor.sampleFlags
            muxer.writeSampleData(audioOutTrack, buffer, audioInfo)
            audioExtractor.advance()
        }
        // stop() finishes the MP4 file; if it throws, the finally block still releases and the
        // exception propagates.
        muxer.stop()
    } finally {
        // The muxer and both extractors are released whether or not the copy or stop() failed; a
        // failure is thrown on, so a file that could not be finished is not moved.
        try {
            muxer.release()
        } catch (e: Exception) {
            LoggerHolder.logger.error()
        }
        try {
            videoExtractor.release()
        } catch (e: Exception) {
            LoggerHolder.logger.error()
        }
        try {
            audioExtractor.release()
        } catch (e: Exception) {
            LoggerHolder.logger.error()
        }
    }

    // Move to SAF
    if (!task.safHelper.moveFile(task.context, outPath, outputFile)) {
        // The IOException message is built from getPermission's second value and from calls on
        // c_2. If building it throws, a generic localized error is thrown instead.
        val error: Exception = try {
            val grantedPerms = com.bumptech.glide.c_2.getSortedPersistedUriPermissions(task.context).joinToString { it.uri.toString() }
            IOException(
                "Could not create out stream for $outputFile, perm path: ${task.safHelper.getPermission(
                    task.context,
                    outputFile
                )?.second}, granted perms: [$grantedPerms], ext paths: [${
                    com.bumptech.glide.c_2.getExternalStorageRoots(task.context).joinToString()
                }]"
            )
        } catch (e: Throwable) {
            Exception(task.context.getString(R.string.error_could_not_open_output), null)
        }
        throw error
    }
    // Returns the caller's outputFile, not the intermediate outPath.
    return outputFile
}
