/*
 * Stores HLS download rows in the hlsdownload table through the Room database's writable SQLite
 * handle. values() turns an entity into a column map for insert and update, and read() turns a
 * cursor row back into an entity. Both must name the same columns that CREATE_TABLE declares.
 * Writes go straight to the open helper's writable database, while getAll reads through db.query.
 */
package com.code.app.downloader.hls.db.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import entity.DownloadEntity

/** Written by hand in place of Room's generated DAO; every value goes in as a parameter. */
class DownloadDao_Impl(private val db: RoomDatabase) : DownloadDao {
    val database: RoomDatabase get() = db

    override fun getAll(): List<DownloadEntity> {
        val list = ArrayList<DownloadEntity>()
        // Rows come back in uid order, and uid is AUTOINCREMENT, so earlier inserts come first.
        db.query("SELECT * FROM hlsdownload ORDER BY uid", null).use { c ->
            while (c.moveToNext()) list.add(read(c))
        }
        return list
    }

    override fun insert(entity: DownloadEntity): Long {
        val values = values(entity)
        // With id 0 the uid column is left out, so SQLite assigns the next AUTOINCREMENT value; a
        // set id is written as given, and CONFLICT_REPLACE replaces any row already holding it.
        if (entity.id == 0) values.remove("uid")
        val rowId = db.openHelper.writableDatabase.insert("hlsdownload", SQLiteDatabase.CONFLICT_REPLACE, values)
        // The assigned row id is written back only into an entity that had id 0, so later update
        // or delete calls find its row.
        if (entity.id == 0) entity.id = rowId.toInt()
        return rowId
    }

    override fun update(vararg entities: DownloadEntity) {
        val sql = db.openHelper.writableDatabase
        // Each entity rewrites every column of the row whose uid equals its id; an id with no row
        // changes nothing.
        for (e in entities) sql.update("hlsdownload", SQLiteDatabase.CONFLICT_REPLACE, values(e), "uid = ?", arrayOf<Any>(e.id))
    }

    override fun delete(vararg entities: DownloadEntity) {
        val sql = db.openHelper.writableDatabase
        // Rows are matched by id alone; no other field is compared.
        for (e in entities) sql.delete("hlsdownload", "uid = ?", arrayOf<Any>(e.id))
    }

    /**
     * Must list every column that read() reads; a null field goes in as SQL NULL.
     */
    private fun values(e: DownloadEntity) = ContentValues().apply {
        put("uid", e.id)
        put("url", e.url)
        put("path", e.path)
        put("file_name", e.fileName)
        put("title", e.title)
        put("status", e.status)
        put("total_size", e.totalSize)
        put("downloaded_bytes", e.downloadedBytes)
        put("total_bytes", e.totalBytes)
        put("time_remaining", e.timeRemaining)
        put("download_speed", e.downloadSpeed)
        put("error", e.error)
        put("start_offset", e.startOffset)
        put("end_offset", e.endOffset)
        put("created_at", e.createdAt)
    }

    private fun read(c: Cursor): DownloadEntity {
        // A NULL column gives null here instead of 0 or an empty string, and a column name missing
        // from the cursor makes getColumnIndexOrThrow throw IllegalArgumentException.
        fun str(n: String) = c.getColumnIndexOrThrow(n).let { if (c.isNull(it)) null else c.getString(it) }
        fun long(n: String) = c.getColumnIndexOrThrow(n).let { if (c.isNull(it)) null else c.getLong(it) }
        // Columns declared NOT NULL still get defaults when null: an empty url and path, status
        // ADDED and zero counts; total_size, the offsets, file name, title and error stay
        // nullable.
        return DownloadEntity(
            id = c.getInt(c.getColumnIndexOrThrow("uid")),
            url = str("url") ?: "",
            path = str("path") ?: "",
            fileName = str("file_name"),
            title = str("title"),
            status = str("status") ?: "ADDED",
            totalSize = long("total_size"),
            downloadedBytes = long("downloaded_bytes") ?: 0L,
            totalBytes = long("total_bytes") ?: 0L,
            timeRemaining = long("time_remaining") ?: 0L,
            downloadSpeed = long("download_speed") ?: 0L,
            error = str("error"),
            startOffset = long("start_offset"),
            endOffset = long("end_offset"),
            createdAt = long("created_at") ?: 0L
        )
    }

    companion object {
        /**
         * Column names here must match values() and read(), and uid is the only key.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS hlsdownload (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "url TEXT NOT NULL, path TEXT NOT NULL, file_name TEXT, title TEXT, status TEXT NOT NULL, total_size INTEGER, " +
            "downloaded_bytes INTEGER NOT NULL, total_bytes INTEGER NOT NULL, time_remaining INTEGER NOT NULL, " +
            "download_speed INTEGER NOT NULL, error TEXT, start_offset INTEGER, end_offset INTEGER, created_at INTEGER NOT NULL)"
    }
}
