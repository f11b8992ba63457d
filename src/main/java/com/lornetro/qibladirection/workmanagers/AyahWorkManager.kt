/*
 * Posts a notification showing one verse from a surah in the user's chosen translation, then
 * queues the next run of itself. WorkManager calls doWork, which makes sure the notification
 * channel exists and lets randInt pick a surah number. setNotificationLanguage then loads that
 * surah's verses from a bundled XML translation and picks one, and a new surah is drawn whenever
 * that throws or yields an empty verse. sendNotification posts the verse with the surah name as
 * title and a tap action that opens MainActivity at that surah and verse. When the ayah preference
 * is on, intitAyahWorker turns the stored hour and minute into a delay and enqueues a new one-time
 * request under a unique work name. surahPos, ayaNo, message and xpp are fields shared by these
 * steps, so the steps must run in this order within one worker instance.
 */
package com.lornetro.qibladirection.workmanagers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.XmlResourceParser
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
import com.lornetro.qibladirection.helper.AlarmHelper
import com.lornetro.qibladirection.helper.XMLParser
import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions.printLog

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.xmlpull.v1.XmlPullParser

/**
 * Koin supplies AlarmHelper and SurhaPrefrences through inject(), which is lazy, so they are
 * resolved on first use inside doWork or intitAyahWorker rather than at construction.
 */
class AyahWorkManager(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params), KoinComponent {
    /**
     * Assigned once in init from the application context; scheduleNotification uses it to enqueue
     * the next run.
     */
    private val mWorkManager: WorkManager
    val alarmHelper: AlarmHelper by inject()
    val surhaPrefrences: SurhaPrefrences by inject()


    /**
     * Used both to look up or create the channel and to post the notification.
     */
    var mNotificationManager: NotificationManager
    private var bismillahText: String = ""
    /**
     * Reassigned to a new XML resource parser on each load attempt; doWork closes it after every
     * attempt, whether the attempt succeeded or threw, so parsers do not pile up while the surah
     * loop repeats.
     */
    private lateinit var xpp: XmlPullParser
    /**
     * Fixed id passed to notify, so each new verse replaces the previous notification instead of
     * adding another.
     */
    val NOTIFY_AYAH_ALARM_ID = 10
    val NOTIFY_AYAH_ALARM_ID1 = 11
    val HOUR = 6
    /**
     * Values of surhaPrefrences.translationIndex matched by setNotificationLanguage; any other
     * value takes that method's final else branch.
     */
    private val LANGUAGE_Off = 0
    val TAG = "AyahWorkManager_Event"
    private val LANGUAGE_English_Saheeh = 1
    private val LANGUAGE_English_Pickthal = 2
    private val LANGUAGE_English_Shakir = 3
    private val LANGUAGE_English_Maududi = 4
    private val LANGUAGE_English_Daryabadi = 5
    private val LANGUAGE_English_YusufAli = 6
    private val LANGUAGE_Urdu = 7
    private val LANGUAGE_Spanish = 8
    private val LANGUAGE_French = 9
    private val LANGUAGE_Chinese = 10
    private val LANGUAGE_Persian = 11
    private val LANGUAGE_Italian = 12
    private val LANGUAGE_Dutch = 13
    private val LANGUAGE_Indonesian = 14
    private val LANGUAGE_Melayu = 15
    private val LANGUAGE_Hindi = 16
    private val LANGUAGE_Bangla = 17
    private val LANGUAGE_TURKISH = 18
    /**
     * Verse text shown as the notification content; it stays null until a load succeeds, and
     * doWork keeps drawing surahs while it is null or empty.
     */
    private var message: CharSequence? = null
    /**
     * 1-based surah number set by randInt; getSurahName subtracts 1 to index the name array, and
     * the value is also passed to MainActivity as an extra.
     */
    var surahPos: Int = 0
    /**
     * Verse texts of the current surah as returned by XMLParser; ayaNo indexes into this list.
     */
    var surahSizeList: ArrayList<String> = ArrayList()
    /**
     * Index into surahSizeList of the chosen verse, sent to MainActivity with the surah number.
     */
    var ayaNo: Int = 0
    var title: String = ""



    /**
     * Works out how long it is until the stored alarm time and queues the next run with that
     * delay. Example: an alarm resolved to 08:30 today while it is 07:00 gives a delay of
     * 5,400,000 ms. When the resolved time is not after now, only a log line is written and
     * nothing is queued, so the chain of daily runs stops at this point unless this method is
     * called again later.
     */
    fun intitAyahWorker() {
        val systemTime: Long = Calendar.getInstance().timeInMillis
        val mints = surhaPrefrences.alarmMints
        val hours = surhaPrefrences.alarmHours
        val alarmTimeInMilliSecond = alarmHelper.setAlarmTime(hours, mints, "").timeInMillis
        printLog(TAG, "Again Called Notification0")
        if (alarmTimeInMilliSecond > systemTime) {
            val inputData = Data.Builder()
                .putInt(Constants.KEY_AYAH_OF_DAY_WORKER_TAG, 0)
                .build()
            scheduleNotification(
                (alarmTimeInMilliSecond - systemTime),
                inputData
            )
        } else {
            printLog(TAG, "Again Called Notification Time Issue")
        }


    }

    /**
     * Builds a one-time request for this same worker class with the given delay and input data.
     * Under APPEND_OR_REPLACE, if unfinished work already exists for the unique name, the new
     * request is chained after it and starts only once that work has finished; if the existing
     * chain failed or was cancelled, the new request replaces it.
     */
    private fun scheduleNotification(delay: Long, currentCount: Data) {
        printLog(TAG, "Again Called Notification1")
        val notificationWork = OneTimeWorkRequest.Builder(AyahWorkManager::class.java)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(currentCount)
            .build()
        val instance = mWorkManager
            ?.beginUniqueWork(
                (Constants.KEY_AYAH_OF_DAY_WORKER_TAG)
                ,
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                notificationWork
            )
        instance?.enqueue()
    }

    /**
     * applicationContext comes from the worker base class and is usable here because the
     * superclass constructor has already run.
     */
    init {
        mWorkManager = WorkManager.getInstance(applicationContext)
        mNotificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Returns retry when building the notification throws, and success otherwise; the next run is
     * queued only when the notification was built and the ayah preference is on.
     */
    override suspend fun doWork(): Result {
        // Written as kotlin.Result because the bare name Result inside this class refers to the
        // worker's own result type.
        val notification: kotlin.Result<Notification>

        printLog(TAG, "Start job")
        // Every step that can throw, from channel setup to posting, runs inside runCatching, so an
        // exception becomes a retry result instead of crashing the worker.
        notification = kotlin.runCatching {
            createNotificationChannel()
            randInt()
            printLog(TAG, "WOrkManager started....")
            // Read once, so every attempt of the loop below uses the same translation.
            val languagePostion: Int = surhaPrefrences.translationIndex
            // Each attempt loads a verse and closes the parser in finally even when loading
            // throws; a thrown exception or an empty message calls randInt for another surah and
            // tries again.
            while (runCatching { try { setNotificationLanguage(applicationContext, languagePostion) } finally { (xpp as? XmlResourceParser)?.close() } }.isFailure || message.isNullOrEmpty()) randInt() // the bundled text holds some surahs only
            sendNotification(applicationContext)
        }
        // Returning retry lets WorkManager run this worker again under its backoff policy; the
        // next scheduled run is not queued on this path.
        if (notification.isFailure) {
            return Result.retry()
        }
        if (notification.isSuccess) {

            val nt = notification.getOrNull()
            // Rescheduling depends on this preference, so turning it off ends the chain after the
            // current notification.
            if (surhaPrefrences.isAyahNotification) {
                intitAyahWorker()
            }
        }
        printLog(TAG, "Finish job")
        return Result.success()
    }

    /**
     * Channels exist only on API 26 and later, where every notification must name one. The channel
     * is created once; Android keeps the sound, vibration and light settings of an existing
     * channel, so edits to these lines reach only installs where it has not been created yet.
     */
    private fun createNotificationChannel() {
        // Create a Notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager?.getNotificationChannel(CHANNEL_ID) == null) {
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
                val attributes = audioAttributes

                // The channel's user-visible name is the TAG string.
                val channel = NotificationChannel(CHANNEL_ID, TAG, NotificationManager.IMPORTANCE_DEFAULT)
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                channel.enableLights(true)
                channel.lightColor = Color.RED
                channel.enableVibration(true)
                // Android reads the entries as alternating off and on durations in milliseconds,
                // starting with a 100 ms wait.
                channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                channel.setSound(defaultSoundUri, attributes)
                if (mNotificationManager != null) {
                    mNotificationManager?.createNotificationChannel(channel)
                }
            }
        }
    }

    /**
     * Sets surahPos instead of returning a value. On Friday it is always 18; on other days
     * Math.random() * 114 lies in [0, 114), adding 1 gives [1, 115), and toInt truncates, so the
     * result is 1..114, e.g. a random value of 0.5 gives 58.
     */
    private fun randInt() {
        if (Calendar.getInstance()[Calendar.DAY_OF_WEEK] == Calendar.FRIDAY) {
            surahPos = 18
            Log.v("Day", "Friday")
        } else {
            surahPos = (1 + (Math.random() * 114)).toInt()
        }
    }

    /**
     * Builds and posts the notification from the fields that setNotificationLanguage filled in,
     * and returns it so that runCatching in doWork holds a Notification on success. The title is
     * the surah name from getSurahName and the text is message.
     */
    private fun sendNotification(appContext: Context): Notification {
        val title = getSurahName(appContext)
        val intent = Intent(appContext, MainActivity::class.java)
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // removes any existing task so MainActivity starts fresh with these extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra(Constants.KEY_EXTRA_SURAH_NO, surahPos)
        intent.putExtra(Constants.KEY_EXTRA_AYAH_NO, ayaNo)
        val bitmap = BitmapFactory.decodeResource(appContext.resources, R.drawable.about_app_icon)

        val notificationbuilder = NotificationCompat.Builder(appContext, CHANNEL_ID)
            .setSmallIcon(R.drawable.notification_small)
            .setLargeIcon(bitmap)
            .setDefaults(Notification.DEFAULT_ALL)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(message)
        val resultPendingIntent: PendingIntent?
        val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(appContext)
        // Adds the parent activities declared for MainActivity in the manifest, so Back from the
        // opened screen follows that hierarchy.
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(intent)
        // Request code 1 is used every time; FLAG_UPDATE_CURRENT replaces the extras of a matching
        // existing PendingIntent with the new surah and verse, and FLAG_IMMUTABLE supplies the
        // mutability flag that Android 12 and later require.
        resultPendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        notificationbuilder.setContentIntent(resultPendingIntent)
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        notificationbuilder.setSound(uri)

        val notification: Notification = notificationbuilder.build()
        // This priority field only matters before API 26; on newer devices the channel's
        // IMPORTANCE_DEFAULT sets how prominent the notification is.
        notification.priority = Notification.PRIORITY_MAX
        mNotificationManager.notify(
            NOTIFY_AYAH_ALARM_ID, notification
        )
        return notification
    }

    /*
   Get surah name from array
   */
    fun getSurahName(appContext: Context): String {
        // The array is looked up by name at runtime; getIdentifier returns 0 when no such array
        // exists, and the title is then an empty string.
        val arrayId = appContext.resources.getIdentifier(
            "surah_names", "array",
            appContext.packageName
        )
        var fileName = ""
        if (arrayId > 0) {
            val files = appContext.resources.getStringArray(arrayId)
            // surahPos is 1-based, so surah 18 reads files[17]; the name is put in quotes after
            // the word Surah.
            fileName = "Surah \"" + files[surahPos - 1] + "\""
        }
        return fileName
    }

    /*
     * Get messsage based on language position
     */
    private fun setNotificationLanguage(appContext: Context, languagePostion: Int) {

        // Every branch follows the same steps: open the translation XML, read the matching
        // bismillahText string, ask XMLParser for the verse list of surahPos, pick a verse, then
        // set title and message. Index 0 uses the same Pickthal resources as index 2 and the final
        // else.
        if (languagePostion == LANGUAGE_Off) {
            xpp = appContext.resources.getXml(R.xml.eng_translation_pickthal)
            bismillahText = appContext.resources.getString(R.string.bismillahTextEngPickthal)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            // Draws an index in 1..size-1 and never 0: for 8 entries, Math.random() * 7 is in [0,
            // 7), and adding 1 gives 1..7. With one entry the result is 1, and with none it is 0
            // or 1; both are out of range, so the list access below throws and doWork draws
            // another surah.
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_English_Saheeh) {
            xpp = appContext.resources.getXml(R.xml.english_translation)
            bismillahText = appContext.resources.getString(R.string.bismillahTextEngSaheeh)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_English_Pickthal) {
            xpp = appContext.resources.getXml(R.xml.eng_translation_pickthal)
            bismillahText = appContext.resources.getString(R.string.bismillahTextEngPickthal)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_English_Shakir) {
            xpp = appContext.resources.getXml(R.xml.eng_translation_shakir)
            bismillahText = appContext.resources.getString(R.string.bismillahTextEngShakir)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_English_Maududi) {
            xpp = appContext.resources.getXml(R.xml.eng_translation_maududi)
            bismillahText = appContext.resources.getString(R.string.bismillahTextEngMadudi)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_English_Daryabadi) {
            xpp = appContext.resources.getXml(R.xml.eng_translation_daryabadi)
            bismillahText = appContext.resources.getString(R.string.bismillahTextEngDarayabadi)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)

            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_English_YusufAli) {
            xpp = appContext.resources.getXml(R.xml.eng_translation_yusufali)
            bismillahText = appContext.resources.getString(R.string.bismillahTextEngYusaf)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_Urdu) {
            xpp = appContext.resources.getXml(R.xml.urdu_translation_jhalandhry)
            bismillahText = appContext.resources.getString(R.string.bismillahTextUrdu)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_Spanish) {
            xpp = appContext.resources.getXml(R.xml.spanish_cortes_trans)
            bismillahText = appContext.resources.getString(R.string.bismillahTextSpanishCortes)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)

            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            // From this branch on the title string differs per language; the English and Urdu
            // branches above all use aya_of_day.
            title = appContext.resources.getString(R.string.aya_of_day_spanish)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_French) {
            xpp = appContext.resources.getXml(R.xml.french_trans)
            bismillahText = appContext.resources.getString(R.string.bismillahTextFrench)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day_french)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_Chinese) {
            xpp = appContext.resources.getXml(R.xml.chinese_trans)
            bismillahText = appContext.resources.getString(R.string.bismillahTextChinese)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day_chinese)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_Persian) {
            xpp = appContext.resources.getXml(R.xml.persian_ghoomshei_trans)
            bismillahText = appContext.resources.getString(R.string.bismillahTextPersianGhommshei)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day_persian)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_Italian) {
            xpp = appContext.resources.getXml(R.xml.italian_trans)
            bismillahText = appContext.resources.getString(R.string.bismillahTextItalian)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day_italian)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_Dutch) {
            xpp = appContext.resources.getXml(R.xml.dutch_trans_keyzer)
            bismillahText = appContext.resources.getString(R.string.bismillahTextDutchKeyzer)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day_dutch)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_Indonesian) {
            xpp = appContext.resources.getXml(R.xml.indonesian_bhasha_trans)
            bismillahText =
                appContext.resources.getString(R.string.bismillahTextIndonesianBahasha)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day_indonesian)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_Melayu) {
            xpp = appContext.resources.getXml(R.xml.malay_basmeih)
            // The Melayu, Hindi and Bangla branches all pass the same
            // bismillahTextIndonesianBahasha string as the Indonesian branch.
            bismillahText =
                appContext.resources.getString(R.string.bismillahTextIndonesianBahasha)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day_malay)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_Hindi) {
            xpp =
                appContext.resources.getXml(R.xml.hindi_suhel_farooq_khan_and_saifur_rahman_nadwi)
            bismillahText =
                appContext.resources.getString(R.string.bismillahTextIndonesianBahasha)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day_hindi)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_Bangla) {
            xpp = appContext.resources.getXml(R.xml.bangali_zohurul_hoque)
            bismillahText =
                appContext.resources.getString(R.string.bismillahTextIndonesianBahasha)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day_bengali)
            message = surahSizeList[ayaNo].toString()
        } else if (languagePostion == LANGUAGE_TURKISH) {
            xpp = appContext.resources.getXml(R.xml.turkish_diyanet_isleri)
            bismillahText = appContext.resources.getString(R.string.bismillahTextTurkish)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day_turkish)
            message = surahSizeList[ayaNo].toString()
        } else {
            // Any index not matched above lands here and uses the Pickthal English text and the
            // aya_of_day title.
            xpp = appContext.resources.getXml(R.xml.eng_translation_pickthal)
            bismillahText = appContext.resources.getString(R.string.bismillahTextEngPickthal)
            surahSizeList =
                XMLParser.getTranslatedAyaList(xpp, surahPos, bismillahText)
            ayaNo = (1 + (Math.random() * (surahSizeList.size - 1))).toInt()
            title = appContext.resources.getString(R.string.aya_of_day)
            message = surahSizeList[ayaNo].toString()
        }
    }

    /**
     * CHANNEL_ID is used both by the channel created in createNotificationChannel and by the
     * builder in sendNotification, so the two must keep the same value.
     */
    companion object {
        const val NOTIFICATION_ID = 42
        const val CHANNEL_ID = "AyahNotificicationChannelId"

        private const val DELAY_DURATION = 100L

        const val ARG_PROGRESS = "Progress"
    }

}
