package com.lornetro.qibladirection.activities

import android.media.MediaPlayer
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import org.koin.android.ext.android.inject

/**
 * The adhan screen opened when the app starts from a prayer notification (SalahActivity with
 * "CustomNotification"). The prayer is the alarm id the app was opened with
 * (SplashActivity.prayerId); its chosen sound plays until the screen is left. Built from the older
 * alarms.NewNotificationClass.
 */
class AdhanNotificaitonDetaile : BaseClass() {

    private val alarmPrefs: AlarmSharedPrefrences by inject()
    private var mp: MediaPlayer? = null
    private var indexSoundOption = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.newnotificationlayout)
        // Alarm ids 1..6 are Fajr, Zuhar, Asar, Maghrib, Isha, Sunrise; posPrayer is the row 0..5.
        val id = SplashActivity.prayerId
        val posPrayer = if (id == 6) 1 else if (id in 2..5) id else 0
        val names = resources.getStringArray(R.array.arr_prayer_names)
        val rows = intArrayOf(R.id.tv_fajr, 0, R.id.tv_duhar, R.id.tv_asar, R.id.tv_maghrib, R.id.tv_isha)
        val timeRows = intArrayOf(R.id.tv_time_fajr, 0, R.id.tv_time_duhar, R.id.tv_time_asar, R.id.tv_time_maghrib, R.id.tv_time_isha)
        val times = alarmPrefs.prayerTimes
        findViewById<TextView>(R.id.tv_prayername).text = names[posPrayer]
        findViewById<TextView>(R.id.tv_prayertime).text = times[AlarmSharedPrefrences.TIME_PRAYERS[posPrayer]]
        findViewById<TextView>(R.id.tv_notificationtext).text = getString(R.string.adhan_notification_text)
        for (k in rows.indices) {
            if (rows[k] == 0) continue
            // Only the text before the first space is shown: "5:12 am" shows as "5:12".
            findViewById<TextView>(timeRows[k]).text = times[AlarmSharedPrefrences.TIME_PRAYERS[k]]!!.split(" ")[0]
            if (k == posPrayer && alarmPrefs.checkAlarms()[alarmPrefs.CHK_PRAYERS[k]] == true) {
                findViewById<TextView>(rows[k]).setTextColor(ContextCompat.getColor(this, R.color.orange))
                findViewById<TextView>(timeRows[k]).setTextColor(ContextCompat.getColor(this, R.color.orange))
            }
        }
        indexSoundOption = alarmPrefs.getAlarmOptionIndex(alarmPrefs.alarmPrayerVoicesArray[posPrayer])
        if (indexSoundOption == -1) useOldAdhanSettings()
        findViewById<TextView>(R.id.tv_view).setOnClickListener {
            stopPlaying()
            finish()
        }
        playNotification()
    }

    /** Silent gives 0, default tone 1, otherwise the stored tone plus one, written for all six prayers. */
    private fun useOldAdhanSettings() {
        indexSoundOption = if (alarmPrefs.silentMode) 0 else if (alarmPrefs.defaultToneMode) 1 else alarmPrefs.tone + 1
        for (k in 0..5) alarmPrefs.setAlarmOptionIndex(alarmPrefs.alarmPrayerVoicesArray[k], indexSoundOption)
    }

    /** Options 2 and up play a bundled adhan; silent and default tone play nothing here. */
    private fun playNotification() {
        val adhan = ADHAN_FILES.getOrNull(indexSoundOption - 2) ?: return
        stopPlaying()
        mp = MediaPlayer.create(this, adhan)
        mp?.start()
    }

    private fun stopPlaying() {
        mp?.stop()
        mp?.release()
        mp = null
    }

    override fun onPause() {
        super.onPause()
        stopPlaying()
        finish()
    }

    companion object {
        /** Sound options 2, 3, 4 (Adhan 1..3). */
        val ADHAN_FILES = intArrayOf(R.raw.adhan_fajr_madina, R.raw.adhan_madina, R.raw.most_popular_adhan)
    }
}
