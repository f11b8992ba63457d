/*
 * Holds constants shared across screens and services: permission groups, keys for preferences and
 * intent extras, module ids, notification ids and a date pattern. It also holds two pieces of
 * mutable process-wide state, isFromCalender and mediaPlayer, which live only as long as the
 * process. The two legacy shared-storage folders and the app-specific dua folder are chosen
 * between by DuaDownloaderService.duasFolder and ServiceDownloadNames.namesFolder according to the
 * Android version.
 */
package com.lornetro.qibladirection.utilities

import android.Manifest
import android.content.Context
import android.media.MediaPlayer
import android.os.Environment
import java.io.File

object Constants {
    // 0-1 location, 2-4 storage and phone (PermissionScreen shows the storage dialog for those).
    val permissionArray = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )

    // Dua playback: from API 33 only the first two are asked for (write access no longer exists).
    val permissionsArray = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * The same two permissions as the first two entries of permissionArray.
     */
    val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * These strings are the actual keys under which values are stored and passed; changing one
     * loses anything saved under the old key.
     */
    const val keySignInRequest = "keySignInRequest"
    const val keySignInNextActivity = "keySignInNextActivity"
    const val keyNewNotificationReceived = "keyNewNotificationReceived"
    const val keyNotificationTitle = "keyNotificationTitle"
    const val keyNotificationBody = "keyNotificationBody"
    const val keyNotificationImage = "keyNotificationImage"
    const val keySelected = "keySelected"
    const val keySelectedEvent = "keySelectedEvent"
    const val keyYearEvent = "keyYearEvent"
    const val KEY_PRAYER_FILTER = "KEY_PRAYER_FILTER"
    const val KEY_PRAY_COUNTER = "KEY_PRAY_COUNTER"
    const val KEY_QURAN_SCREEN_TITLE = "KEY_QURAN_SCREEN_TITLE"
    const val KEY_IS_QURAN_TRACKER = "KEY_IS_QURAN_TRACKER"
    const val KEY_EXTRA_SURAH_NO = "surah_no"
    const val KEY_EXTRA_AYAH_NO = "ayah_no"
    const val KEY_AYAH_OF_DAY_WORKER_TAG = "KEY_AYAH_OF_DAY_WORKER_TAG"

    // Module ids sent with SignInRequest.module_id; SigninActivity maps 1, 2, else to the next screen.
    const val communityCont = 1
    const val salahConst = 2
    const val quranTrackerCon = 3
    /**
     * Notification id for the ayah alarm.
     */
    const val NOTIFY_AYAH_ALARM_ID = 1001

    /**
     * Two-digit day, full month name, a comma and a four-digit year, in the formatter's locale.
     */
    const val dateFormate = "dd MMMM, yyyy"

    var isFromCalender = false
    /**
     * A single shared player slot; whoever sets it is responsible for stopping and releasing the
     * earlier player.
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * Shared external-storage paths, used only below Android 10 by the two folder helpers.
     */
    val rootPathDuas = File(Environment.getExternalStorageDirectory(), "QiblaDirection/Duas")
    val rootPathNames = File(Environment.getExternalStorageDirectory(), "QiblaDirection/Names")

    fun internalStorageDuaPath(context: Context): File = File(context.getExternalFilesDir(null), "Duas")
}
