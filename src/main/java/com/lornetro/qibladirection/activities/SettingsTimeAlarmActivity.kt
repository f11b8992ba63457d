/*
 * Loads one prayer's notify time and alarm state by the index passed in the intent. The user edits
 * a local copy through a TimePickerDialog, and nothing is written until Save. Save stores the
 * time, then saves and schedules the alarm or removes and cancels it, depending on the checkbox.
 * Cancel and back leave everything unchanged. Times are kept as 12-hour strings and converted to
 * 24-hour only to seed the dialog.
 */
package com.lornetro.qibladirection.activities

import android.app.Activity
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.helper.AlarmHelper
import com.lornetro.qibladirection.helper.TimeFormateConverter
import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import com.lornetro.qibladirection.prefrences.TimeEditPrefrences
import org.koin.android.ext.android.inject

/**
 * Edits one prayer's notify time and alarm (opened from the dashboard salah card). Save keeps the
 * time as the prayer's alarm time, so SalahActivity later shifts it with the prayer time, and sets
 * or cancels the prayer's daily alarm.
 */
class SettingsTimeAlarmActivity : BaseClass() {

    private val alarmPrefs: AlarmSharedPrefrences by inject()
    private val timeEditPrefrences: TimeEditPrefrences by inject()
    private val alarmHelper: AlarmHelper by inject()
    /**
     * The 12-hour time on screen. The dialog updates it and only Save persists it.
     */
    private var notifyTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_time_alarm)
        // Defaults to 0 when the extra is missing. The same index selects from
        // ALARMS_TIME_PRAYERS, arr_prayer_names and CHK_PRAYERS, so all three must list prayers in
        // the same order.
        val index = intent.getIntExtra(EXTRA_PRAYER_INDEX, 0)
        val key = timeEditPrefrences.ALARMS_TIME_PRAYERS[index]
        val names = resources.getStringArray(R.array.arr_prayer_names)
        // A saved notify time wins. When none is saved, the caller's extra is used, then an empty
        // string.
        notifyTime = timeEditPrefrences.getAlarmNotifyTime(key)
            .ifEmpty { intent.getStringExtra(EXTRA_PRAYER_NOTIFICATION_TIME) ?: "" }
        val tvNotifyTime = findViewById<TextView>(R.id.tvNotifyTime)
        val chkAlarm = findViewById<CheckBox>(R.id.chkAlarm)
        findViewById<TextView>(R.id.tvPrayerName).text = names[index]
        findViewById<TextView>(R.id.tvPrayerTime).text = intent.getStringExtra(EXTRA_PRAYER_TIME)
        tvNotifyTime.text = notifyTime
        // The box is checked only when the map holds true for this prayer's key, so a missing key
        // leaves it unchecked.
        chkAlarm.isChecked = alarmPrefs.checkAlarms()[alarmPrefs.CHK_PRAYERS[index]] == true

        tvNotifyTime.setOnClickListener {
            // When the conversion yields null, the dialog opens at 0:00. Otherwise "05:30" splits
            // into hour 5 and minute 30.
            val parts = TimeFormateConverter.convertTime12To24(notifyTime)?.split(":") ?: listOf("0", "0")
            TimePickerDialog(this, { _, hour, minute ->
                notifyTime = TimeFormateConverter.convertTime24To12("$hour:$minute")!!
                tvNotifyTime.text = notifyTime
            }, parts[0].toInt(), parts[1].toInt(), false).show()
        }
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // The time is saved whether the alarm is switched on or off.
            timeEditPrefrences.setAlarmNotifyTime(key, notifyTime)
            if (chkAlarm.isChecked) {
                alarmPrefs.saveAlarm(alarmPrefs.CHK_PRAYERS[index])
                alarmHelper.setPrayerAlarm(index, notifyTime)
            } else {
                alarmPrefs.removeAlarm(alarmPrefs.CHK_PRAYERS[index])
                // The alarm to cancel is identified by prayerAlarmId for the same index.
                alarmHelper.cancelAlarm(alarmHelper.prayerAlarmId(index))
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener { finish() }
    }

    /**
     * The extra keys callers must use to open this screen.
     */
    companion object {
        const val EXTRA_PRAYER_INDEX = "extra_prayer_index"
        const val EXTRA_PRAYER_TIME = "extra_prayer_time"
        const val EXTRA_PRAYER_NOTIFICATION_TIME = "extra_prayer_notification_time"
    }
}
