/*
 * Checks against an in-memory Room database that a batch delete run through MultiTaskCallable
 * removes exactly the rows whose ids it is given and leaves the others in place.
 */
package app.tasks

import androidx.room.Room
import com.code.app.downloader.hls.db.HLSDatabase
import com.code.app.downloader.hls.db.dao.DownloadDao_Impl
import entity.DownloadEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MultiTaskCallableTest {
    @Test
    fun batchDeleteRemovesOnlyTheGivenHlsDownloads() {
        // Room rejects queries on the main thread unless they are allowed, and this test calls the
        // dao directly on it.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), HLSDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.downloadDao() as DownloadDao_Impl
        val ids = (1..3).map { dao.insert(DownloadEntity(url = "https://host/$it.m3u8", path = "/d")).toInt() }
        MultiTaskCallable(8, dao, intArrayOf(ids[0], ids[2])).call()
        assertEquals(listOf(ids[1]), dao.getAll().map { it.id })
        db.close()
    }
}
