/*
 * Room's entry point for the HLS rows; the single DAO is the only way to reach them.
 */
package com.code.app.downloader.hls.db

import androidx.room.RoomDatabase
import com.code.app.downloader.hls.db.dao.DownloadDao

/** hls-downloads.db, schema version 7; Room builds HLSDatabase_Impl. */
abstract class HLSDatabase : RoomDatabase() {
    abstract fun downloadDao(): DownloadDao
}
