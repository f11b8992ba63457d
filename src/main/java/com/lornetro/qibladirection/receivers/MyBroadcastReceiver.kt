/*
 * Relays each broadcast it receives into the app's in-process LocalBroadcastManager as a new
 * intent that carries only the original action.
 */
package com.lornetro.qibladirection.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

open class MyBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val intent1 : Intent = Intent(intent?.action);
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent1);
    }
}
