package com.lornetro.qibladirection.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.workmanagers.AyahWorkManager

/**
 * Target of the daily ayah-of-the-day alarm: starts AyahWorkManager, unless its chain (which
 * queues the next day's run itself) is already waiting.
 */
class AyahAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        WorkManager.getInstance(context).enqueueUniqueWork(
            Constants.KEY_AYAH_OF_DAY_WORKER_TAG, ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.Builder(AyahWorkManager::class.java).build()
        )
    }
}
