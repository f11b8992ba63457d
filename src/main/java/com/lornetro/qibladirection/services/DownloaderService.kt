/*
 * Surah audio downloads run in two stages. First, the companion's download enqueues the file with
 * the system DownloadManager, writes a row of download id, surah number and temp file name through
 * QuranDbManager, and starts the service. The service then registers one DOWNLOAD_COMPLETE
 * receiver and runs checkDownloads on start and on every broadcast. Each check settles the rows
 * whose downloads have ended and counts the rest as pending. The downloads table is the only state
 * the service and the companion share. Because the row is written before startService, the first
 * check always sees it.
 */
package com.lornetro.qibladirection.services

import android.app.DownloadManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.IBinder
import com.lornetro.qibladirection.database.QuranDbManager
import com.lornetro.qibladirection.utilities.FileUtils
import org.koin.android.ext.android.inject
import java.io.File

/**
 * Finishes the surah audio downloads recorded in QuranDbManager: a download the DownloadManager
 * completed becomes "<surah>.mp3" in the Quran folder and leaves the table, a failed one is removed.
 * It checks on start and on each DOWNLOAD_COMPLETE and stops when nothing is pending.
 */
open class DownloaderService : Service() {
    private val quranDbManager: QuranDbManager by inject()
    /**
     * Set on the first onStartCommand so that later starts of the same instance do not register
     * the receiver again; onDestroy reads it so that it never unregisters a receiver that was
     * never registered.
     */
    private var registered = false

    private val onComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The download id in the intent is not read, so every completion broadcast rescans all
            // recorded rows.
            checkDownloads()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!registered) {
            val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            // From Android 13 the export flag is passed explicitly. The DownloadManager's
            // broadcast is sent by the system, not by this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(onComplete, filter, RECEIVER_EXPORTED)
            else registerReceiver(onComplete, filter)
            registered = true
        }
        checkDownloads()
        // If the process dies the service is not recreated; the rows stay in the table and are
        // checked again at the next start.
        return START_NOT_STICKY
    }

    private fun checkDownloads() {
        // Rows are copied out first so that the cursor is closed by use before the loop deletes
        // rows from the same table.
        val rows = ArrayList<Triple<Long, Int, String>>()
        quranDbManager.allDownloads.use { c ->
            while (c.moveToNext()) rows.add(Triple(c.getLong(c.getColumnIndexOrThrow("download_id")),
                c.getInt(c.getColumnIndexOrThrow("surah_no")), c.getString(c.getColumnIndexOrThrow("temp_name"))))
        }
        var pending = 0
        for ((id, surahNo, tempName) in rows) {
            // Only the two exact status strings settle a row; any other result, such as a running
            // or paused download, counts as pending.
            when (FileUtils.checkDownloadStatus(this, id)) {
                "chk_successful" -> {
                    FileUtils.checkOneAudioFile(this, tempName, surahNo)
                    // The row is deleted only after the file is handled, so the next scan does not
                    // handle it again.
                    quranDbManager.deleteDownload(id)
                }
                "chk_failed" -> {
                    (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).remove(id)
                    // DownloadManager.remove also deletes whatever file that download had written,
                    // and then the row is dropped.
                    quranDbManager.deleteDownload(id)
                }
                else -> pending++
            }
        }
        // A table with no unfinished rows, including an empty table, stops the service straight
        // after the check.
        if (pending == 0) stopSelf()
    }

    override fun onDestroy() {
        if (registered) unregisterReceiver(onComplete)
        super.onDestroy()
    }

    companion object {
        /** Where the surah recitations are served; the system property qibla.audio.url points it elsewhere. */
        val audioBaseUrl: String
            get() = System.getProperty("qibla.audio.url", "https://audio.example/") + "quran/"

        /** Queues the surah's audio with the DownloadManager, records it and starts this service. */
        fun download(context: Context, quranDbManager: QuranDbManager, surahNo: Int, title: String): Long {
            val folder = File(context.getExternalFilesDir(null), "Quran")
            folder.mkdirs()
            // Surah 2 is saved as "2.mp3.tmp", while "%03d" below asks the server for "002.mp3".
            val tempName = "$surahNo.mp3.tmp"
            val request = DownloadManager.Request(Uri.parse(audioBaseUrl + "%03d.mp3".format(surahNo)))
                .setTitle(title)
                .setDestinationUri(Uri.fromFile(File(folder, tempName)))
            val id = (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
            // The row is recorded before the service starts so that its first checkDownloads finds
            // this download.
            quranDbManager.addDownload(id, surahNo, tempName)
            context.startService(Intent(context, DownloaderService::class.java))
            return id
        }
    }
}
