/*
 * Reads, adds, changes and removes HLS download rows; insert returns the row id it stored.
 */
package com.code.app.downloader.hls.db.dao

import entity.DownloadEntity

interface DownloadDao {
    fun getAll(): List<DownloadEntity>

    fun insert(entity: DownloadEntity): Long

    fun update(vararg entities: DownloadEntity)

    fun delete(vararg entities: DownloadEntity)
}
