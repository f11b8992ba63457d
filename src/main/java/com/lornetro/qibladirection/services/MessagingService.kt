/*
 * Receives Firebase Cloud Messaging callbacks and turns each incoming data payload into a
 * notification via NotifUtils. The companion holds the payload key names, a process-wide counter,
 * and subscribeToTopic, which reads a saved update message from TinyDB and shows it in a dialog.
 */
package com.lornetro.qibladirection.services

import android.content.Context
import android.view.View
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lornetro.qibladirection.NotifUtils
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.TinyDB
import java.util.concurrent.atomic.AtomicInteger

class MessagingService : FirebaseMessagingService() {

    companion object {
        private const val RELEASE_TOPIC = "language_translater"
        private const val DEBUG_TOPIC = "debug_language_translater"
        var TAG = "MessagingService"
        private val seed = AtomicInteger()
         const val APP_TITLE_KEY = "title"
         /**
          * Shares the "body" key with SHORT_DESC_KEY, so both read the same payload entry.
          */
         const val LONG_DESC_KEY = "body"
         const val SHORT_DESC_KEY = "body"
         const val IS_PREMIUM = "is_premium"
         const val ICON_KEY = "image"
         const val APP_FEATURE_KEY = "feature"
         const val APP_URL_KEY = "app_url"
         const val UPDATE_MSG_KEY = "update_msg"
         const val IS_CANCELABLE_KEY = "is_cancelable"
        /**
         * Atomic, so concurrent callers get distinct values; the counter starts at 0, so the first
         * call returns 1.
         */
        fun getNextInt(): Int {
            return seed.incrementAndGet()
        }

        // Shows the stored update message in a dialog, if one is saved.
        fun subscribeToTopic(context: Context?) {
            ExtFunctions.printLog(TAG," subscribeToTopic Data Received here ")

            // A null context leaves db null, so the check below fails and only the log line runs.
            val db: TinyDB? = if (context == null)null else TinyDB.getInstance(context)

            if (db?.getString(UPDATE_MSG_KEY) != null && db.getString(
                    UPDATE_MSG_KEY
                )!!.isNotEmpty()
            ){
                // The dialog title is the app name, and its cancelability comes from the stored
                // boolean; a click opens the saved app URL.
                NotifUtils.showDialog(context,
                    NotifUtils.getApplicationName(context!!),db?.getString(
                        UPDATE_MSG_KEY),db.getBoolean(IS_CANCELABLE_KEY))
                { view: View ->
                    NotifUtils.openUrl(view.context, db.getString(APP_URL_KEY))
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        ExtFunctions.printLog("MessagingService","Data Received here $token")
        // With a null context, this call only logs and never shows the dialog.
        subscribeToTopic(null)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        ExtFunctions.printLog("MessagingService","Data Received here ${remoteMessage.data}")
        val title = remoteMessage.data[APP_TITLE_KEY]
        val imgUrl = remoteMessage.data[ICON_KEY]
        ExtFunctions.printLog(
            "MessagingService",
            "Data Received here Body: ${remoteMessage.data[LONG_DESC_KEY]}, Image: $imgUrl, Title: $title"
        )
        // The whole data map goes on unchanged, while the title and image read above are used only
        // for logging.
        NotifUtils.sendAppInstallNotification(this, remoteMessage.data)
    }
}
