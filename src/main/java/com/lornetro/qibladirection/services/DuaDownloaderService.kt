/*
 * One service instance downloads at most one pack. onStartCommand registers the completion
 * receiver, enqueues the zip into duasFolder under a temp name, and keeps the id both in
 * downloadId and in DuasSharedPref. The receiver ignores every broadcast but its own. On success
 * it unzips into the same folder, deletes the zip and sends the completion broadcast; on any other
 * status it sends nothing. Either way the receiver then stops the service. downloadId also serves
 * as the flag that a download was enqueued and the receiver registered.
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
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.prefrences.DuasSharedPref
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.FileUtils
import org.koin.android.ext.android.inject
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Downloads the dua audio pack (a zip of "<audio_name>.mp3" files) with the system DownloadManager,
 * keeps its id in DuasSharedPref, unpacks it into the folder DuaDetails plays from and then
 * broadcasts action.download.dua.completed.
 */
class DuaDownloaderService : Service() {
    companion object {
        const val ACTION_COMPLETED = "action.download.dua.completed"
        private const val PACK = "duas.zip.tmp"

        /** Where the pack is served; the system property qibla.audio.url points it elsewhere. */
        val packUrl: String
            get() = System.getProperty("qibla.audio.url", "https://audio.example/") + "duas/duas.zip"

        fun duasFolder(context: Context): File =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Constants.internalStorageDuaPath(context) else Constants.rootPathDuas
    }

    private val duasPref: DuasSharedPref by inject()
    /**
     * -1 means that nothing has been enqueued and no receiver is registered. It is set once per
     * instance, so later starts return early.
     */
    private var downloadId = -1L

    private val onComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra yields -1 and, once an id is set, never matches;
            // broadcasts for other downloads are ignored.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return
            // A failed download keeps its id; the next check (DuaDetails, DuaDownloadDialog) clears it.
            if (FileUtils.checkDownloadStatus(context, downloadId) == "chk_successful") {
                unpack(File(duasFolder(context), PACK))
                sendBroadcast(Intent(ACTION_COMPLETED).setPackage(packageName))
            }
            stopSelf()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A second start while this instance lives does not enqueue a second pack.
        if (downloadId != -1L) return START_NOT_STICKY
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(onComplete, filter, RECEIVER_EXPORTED)
        else registerReceiver(onComplete, filter)
        val folder = duasFolder(this)
        folder.mkdirs()
        val request = DownloadManager.Request(Uri.parse(packUrl))
            .setTitle(getString(R.string.duas))
            .setDescription(getString(R.string.downloading_in_progress))
            .setDestinationUri(Uri.fromFile(File(folder, PACK)))
        downloadId = (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        // The id is kept in preferences as its decimal string, so it outlives this service
        // instance.
        duasPref.setReferenceId(downloadId.toString())
        return START_NOT_STICKY
    }

    private fun unpack(pack: File) {
        ZipInputStream(pack.inputStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                // Only the last path segment of each entry name is kept. An entry "audio/fajr.mp3"
                // becomes "fajr.mp3" directly in the folder, and a later entry with the same name
                // overwrites an earlier one. copyTo reads only up to the end of the current entry.
                if (!entry.isDirectory) File(pack.parentFile, File(entry.name).name).outputStream().use { zip.copyTo(it) }
                entry = zip.nextEntry
            }
        }
        // The zip is deleted only after every entry has been written; an exception while unzipping
        // leaves it in place.
        pack.delete()
    }

    override fun onDestroy() {
        // The receiver is registered exactly when downloadId was set, so this test mirrors
        // onStartCommand.
        if (downloadId != -1L) unregisterReceiver(onComplete)
        super.onDestroy()
    }
}
