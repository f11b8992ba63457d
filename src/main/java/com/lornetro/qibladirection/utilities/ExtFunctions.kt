/*
 * Stateless helpers for logging, toasts, connectivity and location checks, keyboards, colours,
 * dates, validation, the clipboard and sharing. The one exception is the exit dialog:
 * initializeBottomSheetDialog builds it for an activity, and showExit reuses it while the same
 * activity asks again. Both dialog fields are cleared when that dialog is dismissed. Several
 * helpers have an extension twin that delegates to the plain function and carries a JvmName.
 * saveDate and loadDate share one TinyDB key.
 */
package com.lornetro.qibladirection.utilities

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.helper.XMLParser
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object ExtFunctions {

    private const val KEY_SAVED_DATE = "savedDate"
    /**
     * The exit dialog and the activity it was built for are held together so that showExit can
     * tell whether the dialog can be reused.
     */
    private var exitDialog: AlertDialog? = null
    private var exitDialogActivity: Activity? = null

    fun printLog(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * The extension compiles to printLog(String, String), the same JVM signature as the plain
     * function, so it needs its own JVM name.
     */
    @JvmName("printLogTag")
    fun String.printLog(msg: String) = printLog(this, msg)

    fun showShortToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showLongToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, getNetworkCapabilities gives null and the result is false.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        // The INTERNET capability means the network is meant to reach the internet, not that it
        // has been validated.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun hasInternetConnection(context: Context): Boolean = isNetworkConnected(context)

    fun isLocationEnabled(context: Context?): Boolean {
        // A null context, or a service that is not a LocationManager, gives false.
        val lm = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        // Either the GPS or the network provider being on counts as enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /** Offers the system location settings. */
    fun ShowLocationSettingDialog(context: Context?) {
        if (context == null) return
        AlertDialog.Builder(context)
            .setTitle(R.string.location_settings_title)
            .setMessage(R.string.location_settings_message)
            .setPositiveButton(R.string.location_settings_open) { dialog, _ ->
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    fun hideSoftKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard whichever way it was shown.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun loadColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /**
     * Context.loadColor(Int) compiles to loadColor(Context, int), clashing with the plain
     * function, hence the JvmName.
     */
    @JvmName("loadColorOf")
    fun Context.loadColor(@ColorRes id: Int): Int = loadColor(this, id)

    fun moveNextActivity(activity: Activity, cls: Class<*>) {
        activity.startActivity(Intent(activity, cls))
    }

    /** False when the system download manager is disabled in any of its three ways. */
    fun checkDownloadManagerState(context: Context): Boolean {
        val state = try {
            // getApplicationEnabledSetting throws IllegalArgumentException when the package does
            // not exist, and that case counts as disabled.
            context.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
        } catch (e: IllegalArgumentException) {
            return false
        }
        // ENABLED and DEFAULT both count as enabled.
        return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)
    }

    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, cls: Class<*>): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matched by class name; from Android O getRunningServices lists only the caller's own
        // services, which is enough here.
        return am.getRunningServices(Int.MAX_VALUE).any { it.service.className == cls.name }
    }

    fun isMyServiceRunning(context: Context, cls: Class<*>): Boolean = isServiceRunning(context, cls)

    fun getTranslatedAyaList(parser: XmlPullParser, surahNo: Int, bismillah: String): ArrayList<String> =
        XMLParser.getTranslatedAyaList(parser, surahNo, bismillah)

    /** "2021-05-12 10:30:00" (the server's date, "UTC" already removed) to "12 May 2021 10:30". */
    fun convertDates(date: String): String {
        return try {
            // The pattern has no seconds; parse(String) stops after the minutes, so a trailing
            // ":00" is ignored. Any parse failure returns the input unchanged.
            val parsed = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date.trim())
            SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(parsed!!)
        } catch (e: Exception) {
            date
        }
    }

    /**
     * Same clash as the other extensions: String.convertDates() compiles to convertDates(String).
     */
    @JvmName("convertDatesOf")
    fun String.convertDates(): String = convertDates(this)

    /**
     * The date uses US month abbreviations in "dd-MMM-yyyy" form, so comparing the stored string
     * with a new one tells whether it is the same calendar day.
     */
    fun getDate(): String = SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(Calendar.getInstance().time)

    /** The date saveDate last stored, "" before the first save. */
    fun loadDate(context: Context): String = TinyDB(context).getString(KEY_SAVED_DATE)

    fun saveDate(context: Context) {
        TinyDB(context).putString(KEY_SAVED_DATE, getDate())
    }

    fun initializeBottomSheetDialog(activity: Activity) {
        exitDialogActivity = activity
        exitDialog = AlertDialog.Builder(activity)
            .setMessage(R.string.exit_dialog_message)
            .setPositiveButton(android.R.string.ok) { _, _ -> activity.finishAffinity() }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setOnDismissListener {
                // The identity check keeps the late dismissal of an older dialog from clearing a
                // newer one built in the meantime.
                if (exitDialog === it) {
                    exitDialog = null
                    exitDialogActivity = null
                }
            }
            .create()
    }

    fun showExit(activity: Activity) {
        // A different activity gets its own dialog, so the dialog is never shown on another
        // activity's window.
        if (exitDialogActivity !== activity) initializeBottomSheetDialog(activity)
        exitDialog?.show()
    }

    fun showMessageDailog(
        context: Context, title: String, msg: String, positive: () -> Unit, negative: () -> Unit
    ) {
        // The dialog cannot be cancelled, so it closes only through the two buttons, each of which
        // runs its callback.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> positive() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> negative() }
            .show()
    }

    fun isValidPhoneNumber(phone: String): Boolean = Patterns.PHONE.matcher(phone).matches()

    fun emailValidator(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun copyToClipboard(context: Context, text: String) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the app's name; only the text is copied.
        cm.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text))
    }

    fun cacheFile(context: Context): File = context.cacheDir

    /** Shares an image through the app's FileProvider ("<package>.provider"). */
    fun shareFile(context: Context, subject: String, text: String, file: File) {
        // The authority must match the FileProvider declared for the app, and getUriForFile throws
        // IllegalArgumentException for a file outside its configured paths.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, text)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, subject))
    }
}
