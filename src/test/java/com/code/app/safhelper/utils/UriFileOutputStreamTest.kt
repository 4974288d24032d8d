/*
 * Checks that UriFileOutputStream starts writing at the byte offset it is given and moves that
 * offset on by each write, so consecutive segments land back to back after the existing content.
 */
package com.code.app.safhelper.utils

import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UriFileOutputStreamTest {
    @Test
    fun segmentsWrittenAtTheSetOffsetFollowEachOther() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.filesDir, "merged.ts").apply { writeText("HEAD") }
        UriFileOutputStream(context, Uri.fromFile(file)).use { out ->
            out.offset = 4
            out.write("seg1".toByteArray())
            out.write("seg2".toByteArray())
            // The 4 bytes of HEAD plus two 4-byte writes give 4 + 4 + 4 = 12.
            assertEquals(12L, out.getOffset())
        }
        assertEquals("HEADseg1seg2", file.readText())
    }
}
