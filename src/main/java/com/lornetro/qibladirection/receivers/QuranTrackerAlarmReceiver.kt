package com.lornetro.qibladirection.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.lornetro.qibladirection.workmanagers.QuranTrackerWorker

/** Target of DailyAlarmHelper's daily alarm: runs QuranTrackerWorker, which posts the tracker reminder. */
class QuranTrackerAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(QuranTrackerWorker::class.java).build())
    }
}
