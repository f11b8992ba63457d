/*
 * Wraps DownloaderService's start in a foreground notification. From Android O it first creates a
 * low-importance notification channel, then posts notification 77 with startForeground. Only after
 * that does it hand over to the parent's onStartCommand, which registers the receiver and checks
 * the downloads. Each start posts the same id, so the existing notification is replaced rather
 * than added.
 */
package com.lornetro.qibladirection.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.lornetro.qibladirection.R

/** DownloaderService as a foreground service, which ServiceAlarmReceiver starts from Android O on. */
class ServiceAlramReciverForground : DownloaderService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.download), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Running this before super means the service is already foreground when the parent's
        // check may call stopSelf.
        startForeground(
            NOTIFICATION_ID, NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_small)
                .setContentTitle(getString(R.string.surah_audio_downloading))
                .build()
        )
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        const val CHANNEL_ID = "QuranAudioDownloads"
        const val NOTIFICATION_ID = 77
    }
}
