/*
 * Handles a broadcast by reading every pending download row from the Quran database, reached
 * through an injected QuranViewModel, then either checking those rows or starting a service. If
 * there are rows and the required service is already running, each row's DownloadManager entry is
 * queried and passed to FileUtils for status or file checks. Otherwise the code starts a
 * foreground service on Oreo and later, or DownloaderService on older versions. With no rows,
 * DownloaderService is stopped. The cursor and database are closed in the finally block whichever
 * branch runs.
 */
package com.lornetro.qibladirection.services

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.util.Log
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.FileUtils
import com.lornetro.qibladirection.viewmodels.QuranViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ServiceAlarmReceiver : BroadcastReceiver(), KoinComponent {

    val quranViewModel by inject<QuranViewModel>()

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("onReceive", "Enter")
        val quranDbManager = quranViewModel.quranDbManager
        quranDbManager.openQuranDb()
        val dataCursor = quranDbManager.allDownloads

        try {

            if (dataCursor.moveToFirst()) {
                // Both checks must pass here; when only the foreground service is running, Oreo
                // and later still reach runningService through the next branch.
                if (ExtFunctions.isServiceRunning(context, DownloaderService::class.java)&& ExtFunctions.isMyServiceRunning(context,ServiceAlramReciverForground::class.java)) {
                    runningService(dataCursor, context)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(ExtFunctions.isMyServiceRunning(context,ServiceAlramReciverForground::class.java)) {
                        runningService(dataCursor, context)
                    }
                    else {
                        context.startForegroundService(Intent(context, ServiceAlramReciverForground::class.java))
                    }
                } else {
                    // Below Oreo the service is started without checking whether it is already
                    // running.
                    context.startService(Intent(context, DownloaderService::class.java))
                    Log.d("onReceive", "Service Started below oreo")
                }

            }else {
                context.stopService(Intent(context, DownloaderService::class.java))
                this.abortBroadcast()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            dataCursor.close()
            quranDbManager.close()
        }

    }

    /**
     * Expects the cursor to be on its first row already, as onReceive ensures with moveToFirst;
     * the do-while then visits every row, including the first.
     */
    private fun runningService(dataCursor: Cursor, context: Context) {
        Log.d("onReceive", "Service Running")
        do {
            // The id is read as an int and widened to long for the DownloadManager filter.
            val downloadId = dataCursor.getInt(dataCursor.getColumnIndex("download_id"))
            val surahNo = dataCursor.getInt(dataCursor.getColumnIndex("surah_no"))
            val tempName = dataCursor.getString(dataCursor.getColumnIndex("temp_name"))
            try {
                val query = DownloadManager.Query()
                query.setFilterById(downloadId.toLong())
                val downloadManager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val cursor = downloadManager.query(query)
                if (cursor.moveToFirst()) {
                    FileUtils.chkDownloadStatus(context, cursor, tempName, downloadId.toLong(), surahNo)
                }
                else if(surahNo>=0){
                    FileUtils.checkOneAudioFile(context, tempName, surahNo)
                }
                cursor.close()

            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        } while (dataCursor.moveToNext())
    }
}
