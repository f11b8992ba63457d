/*
 * Gathers stateless helpers for the app: whole-day arithmetic on date arrays, connectivity checks,
 * share and feedback-email intents, soft-keyboard control, analytics logging, download speed and
 * ETA text, random index pickers and XML resource loading. Most methods stand alone. The shared
 * mutable state is isSharingInProgress, which shareMessage sets and a main-looper callback clears,
 * and the public minimum, which is the lower bound for every random picker. Functions declared as
 * Context extensions need a Context receiver, so they are called as context.shareMessage(...) and
 * so on.
 */
package com.lornetro.qibladirection.utilities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.XmlResourceParser
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.FileProvider

import com.google.firebase.analytics.FirebaseAnalytics
import com.lornetro.qibladirection.AppClasses
import com.lornetro.qibladirection.R

import java.io.File
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

import kotlin.jvm.JvmStatic

object Util {
    /**
     * Guards shareMessage against repeated taps. Because Util is a singleton object, this one flag
     * is shared by every caller in the process.
     */
    private var isSharingInProgress = false

    /**
     * Takes arrays laid out as [day, 1-based month, year] and returns the whole days from start to
     * end, which is negative when end is earlier. Example: start {1,1,2024} and end {3,1,2024}
     * differ by 172,800,000 ms, which gives 2.
     */
    fun findDaysDiff(sDate: IntArray, eDate: IntArray): Int {

        val startDate = Calendar.getInstance()
        startDate[Calendar.YEAR] = sDate[2]
        // Calendar months are 0-based, so a 1-based month of 1 becomes JANUARY (0).
        startDate[Calendar.MONTH] = sDate[1] - 1
        startDate[Calendar.DAY_OF_MONTH] = sDate[0]
        // Clearing the time fields removes the current clock time that getInstance leaves behind,
        // so the two instances differ only by date.
        startDate[Calendar.HOUR_OF_DAY] = 0
        startDate[Calendar.MINUTE] = 0
        startDate[Calendar.SECOND] = 0
        startDate[Calendar.MILLISECOND] = 0

        val endDate = Calendar.getInstance()
        endDate[Calendar.YEAR] = eDate[2]
        endDate[Calendar.MONTH] = eDate[1] - 1
        endDate[Calendar.DAY_OF_MONTH] = eDate[0]
        endDate[Calendar.HOUR_OF_DAY] = 0
        endDate[Calendar.MINUTE] = 0
        endDate[Calendar.SECOND] = 0
        endDate[Calendar.MILLISECOND] = 0
        // Adding each date's own zone and DST offset turns local midnight into the same wall-clock
        // value on both sides. A DST change between the dates then cannot leave a 23-hour gap that
        // truncates to one day fewer.
        val milis1 = startDate.timeInMillis + startDate[Calendar.ZONE_OFFSET] + startDate[Calendar.DST_OFFSET]
        val milis2 = endDate.timeInMillis + endDate[Calendar.ZONE_OFFSET] + endDate[Calendar.DST_OFFSET]
        val diff = milis2 - milis1
        // 86,400,000 ms per day fits in Int. The division is on Long and truncates toward zero
        // before narrowing.
        val diffDays = (diff / (24 * 60 * 60 * 1000)).toInt()
        return diffDays
    }

    /**
     * Uses the same [day, month, year] layout and steps as findDaysDiff, so it returns the same
     * whole-day count.
     */
    fun findTimeDiff(sDate: IntArray, eDate: IntArray): Int {

        val startDate = Calendar.getInstance()
        startDate[Calendar.YEAR] = sDate[2]
        startDate[Calendar.MONTH] = sDate[1] - 1
        startDate[Calendar.DAY_OF_MONTH] = sDate[0]
        startDate[Calendar.HOUR_OF_DAY] = 0
        startDate[Calendar.MINUTE] = 0
        startDate[Calendar.SECOND] = 0
        startDate[Calendar.MILLISECOND] = 0

        val endDate = Calendar.getInstance()
        endDate[Calendar.YEAR] = eDate[2]
        endDate[Calendar.MONTH] = eDate[1] - 1
        endDate[Calendar.DAY_OF_MONTH] = eDate[0]
        endDate[Calendar.HOUR_OF_DAY] = 0
        endDate[Calendar.MINUTE] = 0
        endDate[Calendar.SECOND] = 0
        endDate[Calendar.MILLISECOND] = 0
        val milis1 = startDate.timeInMillis + startDate[Calendar.ZONE_OFFSET] + startDate[Calendar.DST_OFFSET]
        val milis2 = endDate.timeInMillis + endDate[Calendar.ZONE_OFFSET] + endDate[Calendar.DST_OFFSET]
        val diff = milis2 - milis1
        val diffDays = (diff / (24 * 60 * 60 * 1000)).toInt()
        return diffDays
    }

    /**
     * Returns true only when there is an active network and it uses Wi-Fi, cellular or Ethernet
     * transport. No active network, no capabilities or any other transport gives false.
     */
    fun hasInternetConnection(application: AppClasses): Boolean {
        val connectivityManager =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // API 23 and later read NetworkCapabilities. Older devices fall back to the deprecated
        // NetworkInfo type constants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val capabilities: NetworkCapabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork)
                    ?: return false
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        } else {
            @Suppress("DEPRECATION") val networkInfo =
                connectivityManager.activeNetworkInfo ?: return false
            @Suppress("DEPRECATION")
            return when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> true
                ConnectivityManager.TYPE_MOBILE -> true
                ConnectivityManager.TYPE_ETHERNET -> true
                else -> false
            }
        }
    }

    @JvmStatic
    fun getMimeType(context: Context, uri: Uri?): String {
        val cr: ContentResolver = context.contentResolver
        val mimeType: String? = cr.getType(uri!!)
        return mimeType ?: "*/*"
    }

    /**
     * Opens a plain-text share chooser, then ignores further calls until the posted reset runs
     * 2000 ms later.
     */
    fun Context.shareMessage(subject: String, body: String?) {
        if (!isSharingInProgress) {
            isSharingInProgress = true
            val textIntent = Intent(Intent.ACTION_SEND)
            textIntent.type = "text/plain"
            textIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            textIntent.putExtra(Intent.EXTRA_TEXT, body)
            val chooser = Intent.createChooser(textIntent, "Share via")

            // Keep the default handler out of the chooser list
            val packageName = packageManager.resolveActivity(textIntent, 0)?.activityInfo?.packageName
            chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, arrayOf(packageName))
            startActivity(chooser)

            // Ignore repeated share taps for a short while
            Handler(Looper.getMainLooper()).postDelayed({
                // Runs on the main looper whatever thread called, so the flag is cleared after the
                // delay.
                isSharingInProgress = false
            }, 2000)
        }
    }


    /**
     * Wraps the file at imagePath in a content URI for the "<packageName>.provider" authority and
     * shares it as a one-item image stream with title and body joined by a space.
     */
    fun Context.shareNotification(
        imagePath: String,
        notificationTitle: String,
        notificationBody: String
    ) {
        try {
            // getUriForFile throws when the file lies outside the provider's paths. Every
            // exception in this block is only printed, so the chooser then never opens.
            val bmpUri = FileProvider.getUriForFile(
                this,
                "${packageName}.provider",
                File(imagePath)
            )
            val imageUris = ArrayList<Uri>()
            imageUris.add(bmpUri)
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_TEXT, "$notificationTitle $notificationBody")
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
            startActivity(Intent.createChooser(intent, "Share via"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or finishing activity is a no-op. Hiding happens only while the input method reports
     * it is accepting text.
     */
    fun hideKeyBoad(activity: Activity?) {
        if ((activity == null) || (activity.isFinishing)) {
            return
        }
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if ((imm.isAcceptingText)) {
            // Uses the decor view's token when no view has focus, so a window token is still
            // supplied.
            imm.hideSoftInputFromWindow((activity.currentFocus ?: activity.window.decorView).windowToken, 0)
        }
    }

    /**
     * Takes a non-null activity and skips the accepting-text check. It passes the focused view's
     * token, or null when nothing has focus.
     */
    fun hideKeyBoad2(activity: Activity) {
        if (activity.isFinishing) {
            return
        }
        val view = activity.currentFocus
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Shows the keyboard only for a currently focused view, using an implicit request.
     */
    fun showKeyboard(activity: Activity?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val view = activity.currentFocus
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * The event name is used both as the event and as the parameter key. Example: ("open", "home")
     * logs event "open" with open=home. A null in either argument skips logging.
     */
    fun sendFirebaseEvent(
        firebaseAnalytics: FirebaseAnalytics,
        eventName: String?,
        eventDescription: String?
    ) {
        if (eventName != null && eventDescription != null) {
            val params = Bundle()
            params.putString(eventName, eventDescription)
            firebaseAnalytics.logEvent(eventName, params)
        }
    }

    @JvmStatic
    fun getDownloadSpeedString(context: Context, downloadedBytesPerSecond: Long): String {
        // Negative input yields an empty string rather than formatted text.
        if (downloadedBytesPerSecond < 0) {
            return ""
        }
        // Uses decimal units of 1000. Example: 2,500,000 B/s gives mb 2.5 and takes the MB string,
        // and 1,500 gives kb 1.5 and takes the KB string.
        val kb = downloadedBytesPerSecond / 1000.0
        val mb = kb / 1000.0
        val decimalFormat = DecimalFormat(".##")
        return if (mb >= 1.0) {
            context.getString(R.string.download_speed_mb, decimalFormat.format(mb))
        } else if (kb >= 1.0) {
            context.getString(R.string.download_speed_kb, decimalFormat.format(kb))
        } else {
            // The bytes branch passes the raw Long, not a formatted decimal.
            context.getString(R.string.download_speed_bytes, downloadedBytesPerSecond)
        }
    }

    /**
     * Returns an empty string for negative input. Otherwise it splits the milliseconds into hours,
     * minutes and seconds and drops the leftover milliseconds.
     */
    @JvmStatic
    fun getETAString(context: Context, etaInMilliSeconds: Long): String {
        if (etaInMilliSeconds < 0) {
            return ""
        }
        // Example: 3,725,000 ms gives 3725 s, which is 1 h with 125 s left, then 2 min and 5 s, so
        // the hours string is chosen.
        var seconds = (etaInMilliSeconds / 1000).toInt()
        val hours = (seconds / 3600).toLong()
        seconds -= (hours * 3600).toInt()
        val minutes = (seconds / 60).toLong()
        seconds -= (minutes * 60).toInt()
        return if (hours > 0) {
            context.getString(R.string.download_eta_hrs, hours, minutes, seconds)
        } else if (minutes > 0) {
            context.getString(R.string.download_eta_min, minutes, seconds)
        } else {
            context.getString(R.string.download_eta_sec, seconds)
        }
    }

    /**
     * The shared lower bound for the random pickers. Each picker returns a value from minimum to
     * its upper bound inclusive. Raising minimum above an upper bound makes nextInt's argument
     * zero or negative, which throws IllegalArgumentException.
     */
    var minimum = 1
    fun randomAyah(): Int {
        val random = Random()
        // With minimum 1, nextInt(83) yields 0..82, and adding 1 gives 1..83.
        return random.nextInt(83 - minimum + 1) + minimum
    }

    fun randomTasbeeh(): Int {
        val random = Random()
        // Same scheme with an inclusive upper bound of 57.
        return random.nextInt(57 - minimum + 1) + minimum
    }

    fun randomName(): Int {
        val random = Random()
        // Same scheme with an inclusive upper bound of 99.
        return random.nextInt(99 - minimum + 1) + minimum
    }

    fun randomDua(): Int {
        val random = Random()
        // Same scheme with an inclusive upper bound of 30.
        return random.nextInt(30 - minimum + 1) + minimum
    }

    fun randomSearch(): Int {
        val random = Random()
        // Same scheme with an inclusive upper bound of 61.
        return random.nextInt(61 - minimum + 1) + minimum
    }

    fun Context.LoadTranslation(): java.util.ArrayList<String> {
        val parser: XmlResourceParser = this.resources.getXml(R.xml.english_translation)
        val bismillah = resources.getString(R.string.bismillahTextEngSaheeh)

        // use closes the parser after the list is built, even when building throws.
        return parser.use { ExtFunctions.getTranslatedAyaList(it, 36, bismillah) }
    }

    fun Context.LoadArabic(): java.util.ArrayList<String> {
        val parser = this.resources.getXml(R.xml.quran_uthmani)
        val bismillah = resources.getString(R.string.bismillahTextEngSaheeh)
        // Same call as LoadTranslation on a different XML resource, with the same bismillah
        // string.
        return parser.use { ExtFunctions.getTranslatedAyaList(it, 36, bismillah) }
    }

    fun Context.LoadNamesList(): Array<String> {
        return this.resources.getStringArray(R.array.allah_names)
    }

    private fun getDate(): String {
        val c = Calendar.getInstance()
        // Formats the current date in day-month abbreviation-year order using the default locale.
        val df = SimpleDateFormat("dd-MMM-yyyy")
        return df.format(c.time)
    }

    /**
     * Returns true when the current clock time is at or before CheckNextTime, and false when it is
     * later or cannot be parsed. CheckNextTime must match "hh:mm a" in the default locale, such as
     * "01:30 PM".
     */
    fun nextNamaz(currentTime: Date, CheckNextTime: String): Boolean {
        val simpleDate = SimpleDateFormat("hh:mm a", Locale.getDefault())
        try {
            // Formatting and then reparsing drops the date and seconds, so both values fall on the
            // same base day. Only hour, minute and AM/PM are compared.
            val actualTime = simpleDate.parse(simpleDate.format(currentTime))
            val pTime = simpleDate.parse(CheckNextTime)
            if (actualTime != null) {
                return !actualTime.after(pTime)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * First targets one mail app package directly. If startActivity throws, it falls back to a
     * mailto chooser, and if no client handles that either, it shows a toast.
     */
    fun sentEmail(mContext: Context)
    {
        var recipientList = arrayOf("feedback@mail.example")
        val subject:String = mContext.getString(R.string.app_name)+" Feedback:"
        try {
            val intent: Intent = Intent(android.content.Intent.ACTION_SEND)
            // The new-task flag lets a non-Activity context start the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setType("plain/text")
            intent.setPackage("com.google.android.gm")
            intent.putExtra(Intent.EXTRA_EMAIL, recipientList)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, "Tell us which issues you are facing using Qibla Connect ?")
            mContext.startActivity(intent)
        } catch (e: Exception) {
            val intent: Intent = Intent(android.content.Intent.ACTION_SENDTO)
            // The fallback addresses only the first recipient, through the mailto URI.
            intent.setData(Uri.parse("mailto:" + recipientList[0]))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, "Tell us which issues you are facing using Qibla Connect ?")
            try {
                mContext.startActivity(Intent.createChooser(intent, "Send email using..."))
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(mContext, "No email clients installed.", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Maps a 1-based month to a fixed English abbreviation, so 1 gives "Jan". Any value outside
     * 1..12 returns an empty string.
     */
    fun getMonthName(month: Int): String {

        return when (month) {
            1 -> "Jan"
            2 -> "Feb"
            3 -> "Mar"
            4 -> "Apr"
            5 -> "May"
            6 -> "Jun"
            7 -> "Jul"
            8 -> "Aug"
            9 -> "Sep"
            10 -> "Oct"
            11 -> "Nov"
            12 -> "Dec"
            else -> ""
        }
    }
}
