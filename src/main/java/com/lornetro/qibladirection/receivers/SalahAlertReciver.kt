/*
 * Counts prayer records over a six-day window ending today and posts a reminder notification when
 * the total is low. onReceive stores the context and adds two status counts from
 * SalatTrackerDatabase into the late and pray fields. It then checks TinyDB for a saved sign-in
 * object. showNotification reads the stored context, so onReceive must set it first.
 */
package com.lornetro.qibladirection.receivers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.MainActivity
import com.lornetro.qibladirection.database.SalatTrackerDatabase
import com.lornetro.qibladirection.models.SalatModel
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.TinyDB

import java.util.Calendar

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SalahAlertReciver : BroadcastReceiver(), KoinComponent {


    private var notification: Notification? = null
    /**
     * Set at the start of onReceive; showNotification dereferences it with !!, so it must not be
     * called before that.
     */
    private var context : Context? = null
    /**
     * Running totals for status 1 and status 2 records; onReceive adds to them and never resets
     * them.
     */
    var late: Int = 0
    var pray: Int = 0
    val tinyDB : TinyDB by inject()

    override fun onReceive(context : Context, intent : Intent) {
        this.context = context
        val calendar = Calendar.getInstance()
        var year = calendar[Calendar.YEAR]
        var month = calendar[Calendar.MONTH] + 1
        var day = calendar[Calendar.DAY_OF_MONTH]
        // Stepping back five days gives the window start, so the range covers six calendar days
        // including today.
        calendar.add(Calendar.DAY_OF_MONTH, -5)

        val day1 = calendar[Calendar.DAY_OF_MONTH]
        val month1 = calendar[Calendar.MONTH] + 1
        val year1 = calendar[Calendar.YEAR]
        val lastDay1 = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // If the window start falls in the previous month, its day number is larger than today's.
        // For example, on March 3 of a non-leap year day1 is 26 (February), lastDay1 is 28, and
        // the current-month part starts at 1.
        val startDay = if (day1 > day) 1 else day1

        val database = SalatTrackerDatabase(context)
        var statusLate = 1
        var statusPray = 2
        if (day1 > day) {
            // Adds the previous-month part using that month's own month and year, so a date in
            // early January reaches back into December of the prior year.
            late += sumOf(database.getPrayedCountByDate(day1, lastDay1, month1, year1, statusLate))
            pray += sumOf(database.getPrayedCountByDate(day1, lastDay1, month1, year1, statusPray))
        }
        // Current-month part, from startDay through today; a null result adds nothing.
        val latenessModel : SalatModel? = database.getPrayedCountByDate(startDay, day, month, year, statusLate)
        if (latenessModel != null) {
            late += latenessModel!!.fajar + latenessModel!!.zuhar + latenessModel!!.asar + latenessModel!!.magrib + latenessModel!!.isha;
        }
        var prayModel : SalatModel? = database.getPrayedCountByDate(startDay, day, month, year, statusPray)
        if(prayModel != null) {
            pray += prayModel!!.fajar + prayModel!!.zuhar + prayModel!!.asar + prayModel!!.magrib + prayModel!!.isha
        }
        val signInRequest = tinyDB.getObject(Constants.keySignInRequest, SignInRequest::class.java)

        // Remind signed-in users who recorded fewer than 15 prayers over the last five days
        if((late + pray) < 15){
            // Without a saved sign-in object under this key, no notification is shown whatever the
            // totals.
            if(signInRequest != null) {
                signInRequest.module_id = Constants.salahConst
                var title = context.resources.getString(R.string.title_notificaiton_exceed_prayer);
                var msg = context.resources.getString(R.string.msg_notificaiton_exceed_prayer);
                showNotification(title, msg)
            }
        }
    }

    /**
     * Total of the five per-prayer counts, with a missing model counted as zero.
     */
    private fun sumOf(model: SalatModel?): Int =
        if (model == null) 0 else model.fajar + model.zuhar + model.asar + model.magrib + model.isha

    private fun showNotification(eventName: String?, msg: String?) {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("salahTracker", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras on each call.
        val pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val channelId = "salah_alert"
        // Channels exist only from API 26; creating one with an existing ID does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelManager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            channelManager.createNotificationChannel(NotificationChannel(channelId,
                context!!.resources.getString(R.string.title_notificaiton_exceed_prayer), NotificationManager.IMPORTANCE_DEFAULT))
        }

        val b = NotificationCompat.Builder(context!!, channelId)
            .setContentTitle(eventName)
            .setContentText(msg)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.notification_small)
            .setLargeIcon(BitmapFactory.decodeResource(context!!.resources, R.drawable.qibla_app_icon))
            .build()

        notification = b
        notification?.let { it.flags = it.flags or Notification.FLAG_AUTO_CANCEL }

        // Replaces the builder's sound-only defaults, so the posted notification both sounds and
        // vibrates.
        notification?.defaults = Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE

        val notificationManager =
            context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed ID 101 makes each new reminder replace the previous one instead of stacking.
        notificationManager.notify(101, notification)
    }


}
