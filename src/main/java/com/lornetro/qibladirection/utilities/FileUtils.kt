package com.lornetro.qibladirection.utilities

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import java.io.File

object FileUtils {

    /** DownloadManager state of a queued download as "chk_…"; an unknown id counts as failed. */
    fun checkDownloadStatus(context: Context, downloadId: Long): String {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        dm.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
            if (!cursor.moveToFirst()) return "chk_failed"
            return when (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                DownloadManager.STATUS_SUCCESSFUL -> "chk_successful"
                DownloadManager.STATUS_PAUSED -> "chk_paused"
                DownloadManager.STATUS_RUNNING -> "chk_running"
                DownloadManager.STATUS_PENDING -> "chk_pending"
                else -> "chk_failed"
            }
        }
    }

    /** Deletes the partial ".tmp" files left in a download folder. */
    fun deleteTempFiles(path: String) {
        File(path).listFiles { f -> f.isFile && f.name.endsWith(".tmp") }?.forEach { it.delete() }
    }

    /**
     * For one row of the surah download queue (cursor on its DownloadManager entry): a finished
     * download is renamed to its surah file, a failed one is removed from the DownloadManager.
     */
    fun chkDownloadStatus(context: Context, cursor: Cursor, name: String, downloadId: Long, surahNo: Int) {
        when (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
            DownloadManager.STATUS_SUCCESSFUL -> checkOneAudioFile(context, name, surahNo)
            DownloadManager.STATUS_FAILED ->
                (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).remove(downloadId)
        }
    }

    /** Renames a downloaded temporary surah file ("name") to "<surahNo>.mp3" when it exists. */
    fun checkOneAudioFile(context: Context, name: String, surahNo: Int) {
        val dir = File(context.getExternalFilesDir(null), "Quran")
        val temp = File(dir, name)
        if (temp.exists()) temp.renameTo(File(dir, "$surahNo.mp3"))
    }
}
