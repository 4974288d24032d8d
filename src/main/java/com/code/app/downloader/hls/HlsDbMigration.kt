/*
 * Every migration step, whatever its from and to versions, runs the same table-creation statement
 * and nothing else.
 */
package com.code.app.downloader.hls

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.code.app.downloader.hls.db.dao.DownloadDao_Impl

/** One schema step of hls-downloads.db; the table is created in its version-7 form when missing. */
class HlsDbMigration(from: Int, to: Int, val step: Int) : Migration(from, to) {
    override fun migrate(db: SupportSQLiteDatabase) = db.execSQL(DownloadDao_Impl.CREATE_TABLE)
}
