/*
 * Handles a click on the service's notification by reading a preference flag. When the flag is
 * true, it opens SplashActivity in a new task, stops the shared media player and
 * MyForegroundService, and writes false. Otherwise it opens QuranReadActivity in a new task and
 * writes false, so the flag is false after either branch. isAppInBackground compares the package
 * of the top running task's activity with this app's package.
 */
package com.lornetro.qibladirection.services

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.lornetro.qibladirection.activities.QuranReadActivity
import com.lornetro.qibladirection.activities.SplashActivity
import com.lornetro.qibladirection.utilities.Constants

import unnamed.SharedPreferenceManager

class NotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Handle the notification click
        val sharedPrefe = SharedPreferenceManager(context!!)
        Log.d("sharedprefe", "${sharedPrefe.getMyVariable()}")
        if (sharedPrefe.getMyVariable() == true) {
            val intent = Intent(context, SplashActivity::class.java)
            // NEW_TASK is required because the activity is started from a receiver context rather
            // than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(intent) // Use context to start the activity

            Constants.mediaPlayer?.stop()
            context.stopService(
                Intent(
                    context, MyForegroundService::class.java
                )
            )
            sharedPrefe.setMyVariable(false)

        } else {

            val intent = Intent(context, QuranReadActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent) // Use context to start the activity
            sharedPrefe.setMyVariable(false)

        }
    }

    /**
     * Reads only the top task via getRunningTasks(1). A missing ActivityManager or an empty list
     * gives false, while a top activity from another package, or a null one, gives true.
     */
    private fun isAppInBackground(context: Context?): Boolean {
        // True if the top running task belongs to another package
        val activityManager =
            context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val runningTasks = activityManager?.getRunningTasks(1)
        if (!runningTasks.isNullOrEmpty()) {
            val topActivity = runningTasks[0].topActivity
            if (topActivity?.packageName != context?.packageName) {
                return true
            }
        }
        return false
    }
}
