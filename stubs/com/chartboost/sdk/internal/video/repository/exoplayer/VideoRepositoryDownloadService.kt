// Stand-in for Chartboost's video download service (never started).
package com.chartboost.sdk.internal.video.repository.exoplayer

import android.app.Service
import android.content.Intent

/**
 * An empty Service: it handles no start commands, and onBind returns null, so binding gets no
 * interface.
 */
class VideoRepositoryDownloadService : Service() {
    override fun onBind(intent: Intent?) = null
}
