package com.lornetro.qibladirection.activities

import android.os.CountDownTimer
import android.widget.TextView

/** Shows the time left until the prayer at [position] and restarts the prayer timer when it ends. */
class PrayerCountdownTimer(miliTimes: Long, private val activity: SalahActivity, private val position: Int) :
    CountDownTimer(miliTimes, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Example: 3,725,000 ms gives 01:02:05. Hours wrap at 24, so a span of a day or more drops
        // whole days.
        val seconds = millisUntilFinished / 1000 % 60
        val minutes = millisUntilFinished / (60 * 1000) % 60
        val hours = millisUntilFinished / (60 * 60 * 1000) % 24
        val time = String.format("%02d:%02d:%02d", hours, minutes, seconds)
        activity.nextPrayerTime?.text = "${activity.salahList[position].prayerName}($time)"
    }

    override fun onFinish() {
        // Hands control back so the next prayer's countdown starts.
        activity.startPrayerTimer()
    }
}
