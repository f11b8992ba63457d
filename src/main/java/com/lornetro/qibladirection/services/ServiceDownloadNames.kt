/*
 * The completion receiver is registered once in onCreate and removed in onDestroy. Each
 * onStartCommand enqueues a new download into namesFolder under TEMP_FILE and overwrites the id
 * stored in DownloadingNamesPref. The receiver acts only on the id stored last. On success it
 * renames the temp file to AUDIO_FILE and broadcasts ACTION_COMPLETED; otherwise it clears the
 * stored data. Either outcome stops the service.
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
import com.lornetro.qibladirection.DownloadingNamesPref
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.FileUtils
import java.io.File
import org.koin.android.ext.android.inject

/**
 * Downloads the 99 Names recitation through the device's DownloadManager into namesFolder
 * (as a ".tmp" file, renamed when done), keeps the download id in DownloadingNamesPref and
 * broadcasts action.download.names.completed when it has finished.
 */
class ServiceDownloadNames : Service() {
    private val namesPref: DownloadingNamesPref by inject()

    private val downloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // The id is compared with the preference, not a field, so a download enqueued by an
            // earlier start of the service is ignored once a later start has replaced the stored
            // id.
            if (id.toString() != namesPref.getReferenceId()) return
            if (FileUtils.checkDownloadStatus(context, id) == "chk_successful") {
                // Only a finished download receives the AUDIO_FILE name; an unfinished one stays
                // under TEMP_FILE.
                File(namesFolder(context), TEMP_FILE).renameTo(File(namesFolder(context), AUDIO_FILE))
                sendBroadcast(Intent(ACTION_COMPLETED).setPackage(packageName))
            } else {
                // Clearing the stored data removes the reference id, so this download no longer
                // matches any later broadcast.
                namesPref.clearStoredData()
            }
            stopSelf()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // API 33 is Android 13, where the export flag must be given explicitly.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(downloadComplete, filter, RECEIVER_EXPORTED)
        else registerReceiver(downloadComplete, filter)
    }

    /**
     * Every start enqueues a fresh download, even while an earlier one is still running.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        namesFolder(this).mkdirs()
        val request = DownloadManager.Request(Uri.parse(audioUrl))
            .setTitle(getString(R.string.names_99))
            .setDestinationUri(Uri.fromFile(File(namesFolder(this), TEMP_FILE)))
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        namesPref.setReferenceId(manager.enqueue(request).toString())
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // onCreate always registered the receiver, so it is removed here without a check.
        unregisterReceiver(downloadComplete)
        super.onDestroy()
    }

    companion object {
        const val ACTION_COMPLETED = "action.download.names.completed"
        const val AUDIO_FILE = "allah_names.mp3"
        const val TEMP_FILE = "allah_names.tmp"

        /** From Android 10 the DownloadManager writes only to the app's own folder, as for the duas. */
        fun namesFolder(context: Context): File =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) File(context.getExternalFilesDir(null), "Names") else Constants.rootPathNames

        /** The audio host; the system property qibla.audio.url points it elsewhere (e.g. stub.AudioServer). */
        val audioUrl: String
            get() = System.getProperty("qibla.audio.url", "https://audio.example/") + "names/" + AUDIO_FILE
    }
}
