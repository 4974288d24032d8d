/*
 * Checks that DownloadUpdate takes its equality and hashing from the uid alone, and that its
 * toString output parses as JSON with the path under the "file" key.
 */
package com.code.app.downloader.model

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadUpdateTest {
    /** An update is known by its uid: a renamed file keeps one key, and its text form reads as JSON. */
    @Test
    fun updatesOfOneUidAreOneKeyAndPrintAsJson() {
        val first = DownloadUpdate().apply { downloadUid = "clip"; downloadUrl = "http://a/clip.mp4"; downloadFile = "/a/clip.mp4" }
        val renamed = DownloadUpdate().apply { downloadUid = "clip"; downloadUrl = "http://a/clip.mp4"; downloadFile = "/a/clip (1).mp4" }
        // Both updates share the uid "clip" and differ only in file, so a set that keeps one entry
        // shows the file path takes no part in equals or hashCode.
        assertEquals(1, hashSetOf(first, renamed).size)
        assertEquals("/a/clip.mp4", JSONObject(first.toString()).getString("file"))
    }
}
