/*
 * Handles push-message data. sendAppInstallNotification copies the message fields into TinyDB,
 * raises the new-notification flag, and then posts a notification whose tap opens SplashActivity.
 * The other helpers open a URL in another app, show a dialog with one positive button, and read
 * the app label that is also used as the channel name. Each method stands alone and uses the
 * Context its caller passes.
 */
package com.lornetro.qibladirection

import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.app.NotificationCompat
import com.lornetro.qibladirection.activities.SplashActivity
import com.lornetro.qibladirection.services.MessagingService
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.TinyDB

/**
 * Push-message helpers: stores a received message in TinyDB (read by SplashActivity and
 * NotificationDetaileActivity) and posts a notification that opens the app.
 */
object NotifUtils {

    fun getApplicationName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun showDialog(context: Context?, title: String, message: String?, cancelable: Boolean, onClick: (View) -> Unit) {
        if (context == null) return
        val dialog = AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
            .setPositiveButton(R.string.update, null).create()
        // The listener is attached after show() because getButton returns the button only once the
        // dialog exists. Because the button gets its own click listener instead of one passed to
        // setPositiveButton, a tap runs onClick without the dialog dismissing itself.
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(onClick)
    }

    fun sendAppInstallNotification(context: Context, data: Map<String, String>) {
        val title = data[MessagingService.APP_TITLE_KEY].orEmpty()
        val body = data[MessagingService.LONG_DESC_KEY].orEmpty()
        val db = TinyDB.getInstance(context)
        db.putString(Constants.keyNotificationTitle, title)
        db.putString(Constants.keyNotificationBody, body)
        db.putString(Constants.keyNotificationImage, data[MessagingService.ICON_KEY].orEmpty())
        db.putBoolean(Constants.keyNewNotificationReceived, true)
        // Optional keys are written only when present. A message without them leaves the earlier
        // stored values in place rather than clearing them.
        data[MessagingService.UPDATE_MSG_KEY]?.let { db.putString(MessagingService.UPDATE_MSG_KEY, it) }
        data[MessagingService.APP_URL_KEY]?.let { db.putString(MessagingService.APP_URL_KEY, it) }
        data[MessagingService.IS_CANCELABLE_KEY]?.let { db.putBoolean(MessagingService.IS_CANCELABLE_KEY, it.toBoolean()) }

        val channel = context.getString(R.string.notification_channel_id)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. Calling this again with the same id does not add a
        // second channel, so it is safe to run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(channel, getApplicationName(context), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // The same id is used as the notification id and as the PendingIntent request code.
        // Messages with different ids therefore keep separate notifications and separate pending
        // intents.
        val id = MessagingService.getNextInt()
        val open = Intent(context, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        manager.notify(
            id, NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.notification_small)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build()
        )
    }
}
