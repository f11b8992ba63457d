/*
 * Runs as a WorkManager coroutine job that checks today's count in the Quran tracker database and
 * posts a reminder notification when that count is 0 and a stored sign-in object exists. `doWork`
 * first ensures the notification channel exists and picks a surah number, then reads the date,
 * queries the database and may call `showNotification`. If the body throws, the job asks
 * WorkManager to retry. If it succeeds and the tracker preference is on, the worker enqueues
 * another copy of itself about one day ahead under a fixed unique-work name, so the reminder
 * repeats daily.
 */
package com.lornetro.qibladirection.workmanagers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.MainActivity
import com.lornetro.qibladirection.database.QuranTrackerDatabase
import com.lornetro.qibladirection.helper.AlarmHelper
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.TinyDB

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.xmlpull.v1.XmlPullParser

class QuranTrackerWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params), KoinComponent {

    val quranTrackerDatabase: QuranTrackerDatabase by inject()
    val tinyDB: TinyDB by inject()

    /**
     * Set once in `init` and kept nullable, so `scheduleNotification` silently enqueues nothing if
     * it is ever null.
     */
    private var mWorkManager: WorkManager? = null
    private var bismillahText: String? = null
    private var xpp: XmlPullParser? = null
    var surahSizeList: ArrayList<String> = ArrayList()
    val alarmHelper: AlarmHelper by inject()
    val surhaPrefrences: SurhaPrefrences by inject()
    val NOTIFY_AYAH_ALARM_ID = 10
    var title = ""
    /**
     * Non-null because `init` always assigns it before any method can run.
     */
    var mNotificationManager: NotificationManager
    private var message: CharSequence? = null
    var shortDesc: String = ""
    /**
     * Surah number from 1 to 114, set by `randInt` before either notification builder reads it;
     * `getSurahName` subtracts 1 to index the names array.
     */
    var surahPos = 0
    var ayaNo: Int = 0

    init {
        mWorkManager = WorkManager.getInstance(applicationContext)
        mNotificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun intitQuranTrackerWorker() {
        val alarmsCal = Calendar.getInstance()
        val nowMs = alarmsCal.timeInMillis
        val hour = surhaPrefrences.alarmMints
        val mint = surhaPrefrences.alarmHours
        // Adding one calendar day, rather than a fixed 86,400,000 ms, keeps the same wall-clock
        // time, so the delay can be an hour longer or shorter across a daylight-saving change.
        alarmsCal.add(Calendar.DAY_OF_MONTH, 1)
        val alarmToFire = alarmsCal.timeInMillis
        ExtFunctions.printLog(TAG, "Again Called Notification0");
        if (alarmToFire > nowMs) {
            val inputData = Data.Builder()
                    .putInt(Constants.KEY_AYAH_OF_DAY_WORKER_TAG, 0)
                    .build()
            // The delay is relative to the moment this runs, so each day's run drifts later by
            // however long the job took before reaching this line.
            scheduleNotification(alarmToFire - nowMs, inputData)
        } else {
            ExtFunctions.printLog(TAG, "Again Called Notification Time Issue");
        }
    }

    private fun scheduleNotification(delay: Long, data: Data) {
        ExtFunctions.printLog(TAG, "Again Called Notification1");
        val notificationWork = OneTimeWorkRequest.Builder(QuranTrackerWorker::class.java)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .build()
        val instanceWM = mWorkManager
        // APPEND_OR_REPLACE with one unique name keeps a single daily chain: the request is
        // appended after any unfinished work of that name, or replaces the chain if earlier work
        // failed or was cancelled.
        instanceWM?.beginUniqueWork(Constants.KEY_AYAH_OF_DAY_WORKER_TAG,
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                notificationWork)?.enqueue()
    }

    override suspend fun doWork(): Result {
        ExtFunctions.printLog(TAG, "Start job")
        // Everything inside is caught, so an exception from the channel setup, the database query
        // or building the notification becomes a failure `Result` instead of crashing the worker.
        val data = kotlin.runCatching {
            createNotificationChannel()
            randInt()
            ExtFunctions.printLog(TAG, "WOrkManager started....");

            val calendar: Calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            // `Calendar.MONTH` is zero-based, so 1 is added to give 1 to 12; for example, March
            // reads as 2 and is stored as 3.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            // The reminder is only wanted when nothing has been recorded for today, which shows up
            // as a result of 0 from this query.
            val data = quranTrackerDatabase.geDailyData(day, month, year)

            val data1 = tinyDB.getObject<SignInRequest>(Constants.keySignInRequest, SignInRequest::class.java)
            if (data == 0 && data1 != null) {
                data1.module_id = Constants.quranTrackerCon
                showNotification(applicationContext, applicationContext.resources.getString(R.string.title_notificaiton_quran_tracker), applicationContext.resources.getString(R.string.msg_notificaiton_quran_tracker))
            }
        }
        if (data.isFailure) {
            // Returning here skips the rescheduling below; WorkManager reruns this same request
            // with backoff, and that rerun will schedule the next day if it succeeds.
            return Result.retry()
        }

        if (data.isSuccess) {
            if (surhaPrefrences.isQuranTrackerNotification) {
                // Rescheduling is tied to the preference, so turning it off ends the chain once
                // the already-enqueued run has executed.
                intitQuranTrackerWorker()
            }
        }

        return Result.success()
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Channel settings are fixed once created, so on a device that already has this ID,
            // changes to the sound, lights or vibration below have no effect.
            if (mNotificationManager?.getNotificationChannel(CHANNEL_ID) == null) {

                val name: CharSequence = TAG

                val importance = NotificationManager.IMPORTANCE_DEFAULT

                val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
                val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                // Creating an Audio Attribute
                val audioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()

                // Lights
                mChannel.enableLights(true)
                mChannel.lightColor = Color.RED

                // Vibration
                mChannel.enableVibration(true)
                // Durations in milliseconds that alternate off and on, starting with a 100 ms
                // wait. They total 2,800 ms, and with no repeat index the pattern plays once.
                mChannel.vibrationPattern = longArrayOf(
                        100,
                        200,
                        300,
                        400,
                        500,
                        400,
                        300,
                        200,
                        400
                )

                mChannel.setSound(soundUri, audioAttributes)
                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this
                mNotificationManager?.createNotificationChannel(mChannel)
            }
        }
    }

    private fun randInt() {
        val cal = Calendar.getInstance()
        val day = cal.get(Calendar.DAY_OF_WEEK)
        // 6 is `Calendar.FRIDAY`, so Fridays always choose surah 18.
        if (day == 6) {
            surahPos = 18
            Log.v("Day", "Friday")
        } else {
            // `Math.random()` is in [0, 1), so the result runs from 1 to 114 after truncation; for
            // example, 0.5 gives 1 + 57 = 58, and 0.999 gives 115.886, which truncates to 115.
            surahPos = (1 + Math.random() * 114).toInt()
        }
    }

    private fun sendNotification(appContext: Context): Notification {
        var title = getSurahName(appContext)
        val resultIntent = Intent(appContext, MainActivity::class.java)
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // makes `MainActivity` open into a fresh task holding the surah and ayah extras.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        resultIntent.putExtra(Constants.KEY_EXTRA_SURAH_NO, surahPos)
        resultIntent.putExtra(Constants.KEY_EXTRA_AYAH_NO, ayaNo)

        var icon = BitmapFactory.decodeResource(appContext.resources, R.drawable.about_app_icon)
        val mBuilder = NotificationCompat.Builder(appContext,CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_small)
                .setLargeIcon(icon).setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)

        // `TaskStackBuilder` adds `MainActivity`'s declared parent activities beneath the target,
        // so pressing Back after opening from the notification follows that hierarchy.
        val resultPendingIntent = TaskStackBuilder.create(appContext).run {
            addParentStack(MainActivity::class.java)
            addNextIntent(resultIntent)
            getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }


        mBuilder.setContentIntent(resultPendingIntent)
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        val notification = mBuilder.build()
        // Posting under the fixed ID 10 replaces any earlier notification posted with the same ID
        // rather than stacking a new one.
        mNotificationManager.notify(NOTIFY_AYAH_ALARM_ID, notification)
        notification.priority = Notification.PRIORITY_MAX
        return notification
    }



    fun getSurahName(appContext: Context): String {
        val SurahN: String
        // The array is looked up by name at runtime, and `getIdentifier` returns 0 when no such
        // resource exists, which leads to the empty title branch.
        val rid = appContext.resources.getIdentifier("surah_names", "array", appContext.packageName)
        if (rid > 0) {
            val Surah = appContext.resources.getStringArray(rid)
            // `surahPos` 18 reads index 17. The index is not range-checked, so the names array
            // must hold at least as many entries as the highest value `surahPos` can take.
            SurahN = "Surah \"" + Surah[surahPos - 1] + "\""
        } else
            SurahN = ""
        return SurahN
    }


    private fun showNotification(appContext: Context,eventName: String, msg: String) {
        val StrTit: String = eventName
        val StrMsg: String = msg
        val notifyIntent = Intent(appContext, MainActivity::class.java)
        notifyIntent.putExtra(Constants.KEY_IS_QURAN_TRACKER, true)
        notifyIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val pendingIntent: PendingIntent
        // FLAG_IMMUTABLE fixes the intent with its tracker extra. Request code 1 combined with
        // FLAG_UPDATE_CURRENT means a later matching PendingIntent updates this one instead of
        // creating another.
        pendingIntent = PendingIntent.getActivity(appContext, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


        val notification = NotificationCompat.Builder(appContext,CHANNEL_ID)
                .setContentTitle(StrTit)
                .setContentText(StrMsg)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_small)
                .setLargeIcon(
                        BitmapFactory.decodeResource(
                                appContext.getResources(),
                                R.drawable.qibla_app_icon
                        )
                )
                .build()
        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // ID 102 differs from `NOTIFY_AYAH_ALARM_ID`, so this reminder and the surah notification
        // can both be shown, while repeated reminders replace one another.
        notificationManager.notify(102, notification)
    }


    companion object {
        /**
         * Also used as the user-visible channel name when `createNotificationChannel` first
         * creates the channel.
         */
        const val TAG = "ForegroundWorker"
        const val CHANNEL_ID = "AyahNotificicationChannelId"
        const val NOTIFICATION_ID = 42
        private const val DELAY_DURATION: Long = 100
        const val ARG_PROGRESS = "Progress"
    }

}
