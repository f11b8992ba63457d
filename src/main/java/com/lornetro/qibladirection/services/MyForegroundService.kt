/*
 * Runs a foreground service that shows a custom playback notification with play, next and previous
 * buttons, and keeps the play button's icon in step with the shared media player. onCreate creates
 * the notification channel and registers one debounced receiver with LocalBroadcastManager for
 * five actions. onStartCommand then builds both remote views, wires their buttons to broadcast
 * PendingIntents and starts the service in the foreground under id 1. Later broadcasts reach the
 * receiver, which swaps the play/pause icon and posts notification 1 again. Each start also clears
 * a preference flag that NotificationClickReceiver reads, and removing the task stops the player.
 */
package com.lornetro.qibladirection.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.QuranReadActivity
import com.lornetro.qibladirection.receivers.MyBroadcastReceiver
import com.lornetro.qibladirection.utilities.Constants

import unnamed.SharedPreferenceManager

class MyForegroundService : Service() {
    private var notification: Notification? = null
    private val channelId = "QiblaConnect"
    private var remoteView: RemoteViews? = null
    private var smallRemoteViews: RemoteViews? = null
    /**
     * Debounce gate: true from the first accepted broadcast until its delayed handler runs 400 ms
     * later.
     */
    private var isButtonClickPending = false
    private val notificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    /**
     * One filter per action, and each is registered for the same receiver. NEXT and PREVIOUS reach
     * onReceive but match no branch in the delayed handler, so they only take up the debounce
     * window.
     */
    private val playIntentFilter = IntentFilter("com.lornetro.qibladirectiontest.ACTION_PLAY")
    private val nextIntentFilter = IntentFilter("com.lornetro.qibladirectiontest.ACTION_NEXT")
    private val previousIntentFilter = IntentFilter("com.lornetro.qibladirectiontest.ACTION_PREVIOUS")
    private val actionPlayStateIntentFilter = IntentFilter("com.lornetro.qibladirectiontest.ACTION_PLAY_STATE")
    private val actionPauseStateIntentFilter = IntentFilter("com.lornetro.qibladirectiontest.ACTION_PAUSE_STATE")
    /**
     * The main-looper handler runs the delayed debounce work, and onDestroy drops its pending
     * callbacks.
     */
    private val clickHandler = Handler(Looper.getMainLooper())
    private val sharedPreferenceManager by lazy { SharedPreferenceManager(this) }

    private val broadcastReceiver = object : MyBroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts that arrive while a click is pending are dropped, not queued. With
            // broadcasts at 0 ms and 150 ms, only the first is handled, at 400 ms, and the next
            // accepted one must come after that.
            if (isButtonClickPending) {
                // Ignore the click if a pending click is already being processed.
                return
            }
            isButtonClickPending = true

            // Use a handler to simulate a debounce mechanism.
            clickHandler.postDelayed({
                isButtonClickPending = false

                // ACTION_PLAY reads the player's state when the handler runs. If
                // Constants.mediaPlayer is playing, the button shows pause; if it is null or not
                // playing, it shows play.
                if (intent?.action == "com.lornetro.qibladirectiontest.ACTION_PLAY") {
                    val mediaPlayer = Constants.mediaPlayer
                    if (mediaPlayer != null && mediaPlayer.isPlaying) {
                        iconPauseState()
                    } else {
                        iconPlayState()
                    }
                } else if (intent?.action == "com.lornetro.qibladirectiontest.ACTION_PLAY_STATE") {
                    iconPlayState()
                } else if (intent?.action == "com.lornetro.qibladirectiontest.ACTION_PAUSE_STATE") {
                    iconPauseState()
                }
            }, 400)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The channel must exist before onStartCommand posts a notification on channelId.
        createNotificationChannel()
        registerReceivers()

    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            TODO("VERSION.SDK_INT < O")
        }
        val notificationChannel = NotificationChannel(
            channelId, "QiblaConnect",
            NotificationManager.IMPORTANCE_NONE
        )

        notificationManager.createNotificationChannel(notificationChannel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Android 12 and higher use FLAG_IMMUTABLE, older versions FLAG_UPDATE_CURRENT
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // This content intent opens QuranReadActivity when the notification body is tapped.
        val pendingIntent: PendingIntent =
            Intent(this, QuranReadActivity::class.java).let { notificationIntent ->
                PendingIntent.getActivity(
                    this, 0, notificationIntent, flag
                )
            }
        // All three use request code 0 but differ by action, so the system keeps them as separate
        // PendingIntents rather than matching them to one.
        val playPendingIntent = setUpPendingIntent("com.lornetro.qibladirectiontest.ACTION_PLAY")

        val nextPendingIntent = setUpPendingIntent("com.lornetro.qibladirectiontest.ACTION_NEXT")

        val previousPendingIntent = setUpPendingIntent("com.lornetro.qibladirectiontest.ACTION_PREVIOUS")

        // The big and small layouts get the same three PendingIntents, so both views send the same
        // actions.
        remoteView = RemoteViews(packageName, R.layout.notification_layout)
        remoteView?.setOnClickPendingIntent(R.id.notificationPlayBtn,playPendingIntent)
        remoteView?.setOnClickPendingIntent(R.id.notificationSkipNextBtn,nextPendingIntent)
        remoteView?.setOnClickPendingIntent(R.id.notificationSkipPreviousBtn,previousPendingIntent)

        smallRemoteViews = RemoteViews(packageName, R.layout.small_notification_layout)
        smallRemoteViews?.setOnClickPendingIntent(R.id.smallNotificationPlayBtn,playPendingIntent)
        smallRemoteViews?.setOnClickPendingIntent(R.id.smallNotificationSkipNextBtn,nextPendingIntent)
        smallRemoteViews?.setOnClickPendingIntent(R.id.smallNotificationSkipPreviousBtn,previousPendingIntent)


        // The small view is the collapsed content and the large one the expanded content. The
        // built notification is kept in a field so iconPlayState and iconPauseState can post it
        // again.
        notification = NotificationCompat.Builder(this, channelId)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.notification_small)
            .setContent(smallRemoteViews)
            .setCustomBigContentView(remoteView)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        // Resets the preference flag that NotificationClickReceiver reads, so after any start it
        // is false.
        sharedPreferenceManager.setMyVariable(false)
        // Id 1 matches the id used by notify in the icon methods, so those calls replace this
        // foreground notification instead of adding a second one.
        startForeground(1, notification)
        // The service will restart itself if it's terminated.
        return START_REDELIVER_INTENT
    }

    /**
     * Builds an explicit broadcast to MyBroadcastReceiver that carries the given action. The flag
     * is chosen by SDK level in the same way as in onStartCommand.
     */
    private fun setUpPendingIntent(action: String): PendingIntent {
        val updated_flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Use FLAG_IMMUTABLE for Android 12 and higher
            PendingIntent.FLAG_IMMUTABLE
        } else {
            // Use FLAG_UPDATE_CURRENT for lower versions
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getBroadcast(
            this, 0, Intent(
                this,
                MyBroadcastReceiver::class.java
            ).apply { this.action = action }, updated_flag
        )
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        // Unregisters the single receiver from all five filters and removes any pending debounce
        // callback, so none runs after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        clickHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        stopSelf()
    }


    /**
     * The same receiver object backs all five filters, so one isButtonClickPending flag debounces
     * across every action.
     */
    private fun registerReceivers() {
        registerReceiver(broadcastReceiver, playIntentFilter)
        registerReceiver(broadcastReceiver, nextIntentFilter)
        registerReceiver(broadcastReceiver, previousIntentFilter)
        registerReceiver(broadcastReceiver, actionPlayStateIntentFilter)
        registerReceiver(broadcastReceiver, actionPauseStateIntentFilter)
    }

    private fun registerReceiver(receiver: MyBroadcastReceiver, intentFilter: IntentFilter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
    }

    /**
     * Until onStartCommand has run, both views are null and the image updates are skipped.
     */
    fun iconPlayState() {

        remoteView?.setImageViewResource(R.id.notificationPlayBtn, R.drawable.ic_play)
        smallRemoteViews?.setImageViewResource(R.id.smallNotificationPlayBtn, R.drawable.ic_play)
        notificationManager.notify(1, notification)
    }

    fun iconPauseState() {
        remoteView?.setImageViewResource(R.id.notificationPlayBtn, R.drawable.ic_pause)
        smallRemoteViews?.setImageViewResource(R.id.smallNotificationPlayBtn, R.drawable.ic_pause)
        notificationManager.notify(1, notification)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Called when the user removes the app from recent apps.
        super.onTaskRemoved(rootIntent)
        // Stops the shared player before the service, so playback ends along with the task.
        Constants.mediaPlayer?.stop()
        stopSelf()
        Log.d("services", "Service Removed")
    }

}
