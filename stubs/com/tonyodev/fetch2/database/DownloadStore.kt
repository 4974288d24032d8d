// Stand-in for Fetch2's download database: one SQLite table of the engine's records, in the app's databases folder.
package com.tonyodev.fetch2.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Status
import org.json.JSONObject

/**
 * Only these ten fields are kept, while Fetch2's own table also stores others such as priority,
 * network type and tag.
 */
class DownloadStore(context: Context) : SQLiteOpenHelper(context, "fetch_downloads.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE downloads (id INTEGER PRIMARY KEY, url TEXT NOT NULL, file TEXT NOT NULL, headers TEXT NOT NULL, " +
                "extras TEXT NOT NULL, status TEXT NOT NULL, error TEXT NOT NULL, downloaded INTEGER NOT NULL, " +
                "total INTEGER NOT NULL, created INTEGER NOT NULL)"
        )
    }

    /**
     * Version changes are ignored here and the old table stays; Fetch2's own database applies
     * migrations.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun save(info: DownloadInfo) {
        val values = ContentValues().apply {
            put("id", info.id)
            put("url", info.url)
            put("file", info.file)
            put("headers", JSONObject(info.headers).toString())
            put("extras", JSONObject(info.extras.map as Map<*, *>).toString())
            put("status", info.status.name)
            put("error", info.error.name)
            put("downloaded", info.downloaded)
            put("total", info.total)
            put("created", info.created)
        }
        writableDatabase.insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun forget(id: Int) {
        writableDatabase.delete("downloads", "id = ?", arrayOf(id.toString()))
    }

    fun loadAll(): List<DownloadInfo> = readableDatabase.query("downloads", null, null, null, null, null, "created").use { c ->
        generateSequence { if (c.moveToNext()) c else null }.map {
            DownloadInfo(
                c.getInt(c.getColumnIndexOrThrow("id")),
                c.getString(c.getColumnIndexOrThrow("url")),
                c.getString(c.getColumnIndexOrThrow("file")),
                toMap(c.getString(c.getColumnIndexOrThrow("headers"))),
                H9.r_2(toMap(c.getString(c.getColumnIndexOrThrow("extras")))),
            ).apply {
                status = Status.valueOf(c.getString(c.getColumnIndexOrThrow("status")))
                error = Error.valueOf(c.getString(c.getColumnIndexOrThrow("error")))
                downloaded = c.getLong(c.getColumnIndexOrThrow("downloaded"))
                total = c.getLong(c.getColumnIndexOrThrow("total"))
                created = c.getLong(c.getColumnIndexOrThrow("created"))
            }
        }.toList()
    }

    private fun toMap(json: String): MutableMap<String, String> =
        JSONObject(json).let { o -> o.keys().asSequence().associateWithTo(LinkedHashMap()) { o.getString(it) } }
}
