/*
 * Opens the HLS database through Room's open helper with a version-7 delegate and hands out one
 * lazily made DAO.
 */
package com.code.app.downloader.hls.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.code.app.downloader.hls.db.dao.DownloadDao
import com.code.app.downloader.hls.db.dao.DownloadDao_Impl

/** Written by hand in place of the class that Room's annotation processor generates. */
class HLSDatabase_Impl : HLSDatabase() {
    /**
     * Made on first use and then reused, so every caller gets the same DAO.
     */
    private val dao by lazy { DownloadDao_Impl(this) }

    override fun downloadDao(): DownloadDao = dao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val delegate = object : RoomOpenHelper.Delegate(7) {
            override fun createAllTables(db: SupportSQLiteDatabase) = db.execSQL(DownloadDao_Impl.CREATE_TABLE)
            override fun dropAllTables(db: SupportSQLiteDatabase) = db.execSQL("DROP TABLE IF EXISTS hlsdownload")
            override fun onCreate(db: SupportSQLiteDatabase) = Unit
            // Storing the opened database and starting the invalidation tracker let Room's base
            // class run queries and observe the hlsdownload table.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
            // Always reports the schema as valid, so an existing table is never checked against
            // the entity.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }
        // Both identity hashes are the same fixed string, which Room checks against the hash
        // stored in the database when it opens.
        val helper = RoomOpenHelper(config, delegate, "hlsdownload-7", "hlsdownload-7")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(helper).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "hlsdownload")

    override fun clearAllTables() {
        // Deletes every row but keeps the table.
        openHelper.writableDatabase.execSQL("DELETE FROM hlsdownload")
    }
}
