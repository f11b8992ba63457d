/*
 * A screen that offers to download duas, or reports that a dua download is already running.
 * onCreate registers a receiver that closes the screen when the download finishes, then looks up
 * the stored download reference to choose what to show. While a download is pending, running or
 * paused, only a notice is shown. Otherwise the user is asked to confirm. Confirming clears temp
 * files, checks that the download provider package is enabled, and starts DuaDownloaderService or
 * opens its settings.
 */
package com.lornetro.qibladirection.dialogs

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AlertDialog

import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.prefrences.DuasSharedPref
import com.lornetro.qibladirection.services.DuaDownloaderService
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.FileUtils

import org.koin.android.ext.android.inject

class DuaDownloadDialog : BaseClass() {
    /**
     * Null after the status check means no active download was found and the confirm dialog is
     * built. An empty string means pending, running or paused, which selects showProcessing.
     */
    var msg: String? = null
    /**
     * This package's enabled state decides whether a download can be started.
     */
    var pName: String = "com.android.providers.downloads"
    val mDownloadingDuasPref by inject<DuasSharedPref>()

    /**
     * Any broadcast with the completion action closes the screen, whichever dialog is showing.
     */
    private val downloadComplete = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any early finish, so the unregister in onDestroy always has a matching
        // registration.
        registerReceiver(downloadComplete, IntentFilter("action.download.dua.completed"))
        // False means either the download already succeeded (toast plus finish) or
        // ExtFunctions.checkDownloadManagerState rejected it; neither case shows a dialog.
        if (checkDownloadStatusOfdua()) {
            if (msg != null) {
                showProcessing()
            } else {
                msg = getString(R.string.download_msg) + " " + getString(R.string.duas) + "?"
                showDownloadDialog()
            }
        }

    }

    private fun showProcessing() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setCancelable(false)
        alertDialog.setTitle(R.string.download)
        alertDialog.setMessage(R.string.downloading_in_progress)
        alertDialog.setPositiveButton(resources.getString(R.string.okay)) { dialogInterface, _ ->
            finish()
        }
        val showAlert = alertDialog.create()
        showAlert.show()
    }

    private fun checkDownloadStatusOfdua(): Boolean {
        // Reset so that only an in-progress status found below can select the processing notice.
        msg = null
        if (ExtFunctions.checkDownloadManagerState(this)) {
            val dlRefId = mDownloadingDuasPref.getReferenceId()
            if (dlRefId != "") {
                // Characters at or below space are trimmed before parsing, so " 42 " becomes 42. A
                // null reference leaves status null, which matches no branch.
                val refId = dlRefId?.trim { it <= ' ' }?.toLong()
                val status = refId?.let { FileUtils.checkDownloadStatus(this, it) }
                // A failed download has its stored data cleared and falls through to the confirm
                // dialog. So does an unmatched or null status.
                when (status) {
                    "chk_successful" -> {
                        ExtFunctions.showShortToast(this, getString(R.string.already_downloaded))
                        finish()
                        return false
                    }
                    "chk_failed" -> mDownloadingDuasPref.clearStoredData()
                    "chk_pending" -> msg = ""
                    "chk_running" -> msg = ""
                    "chk_paused" -> msg = ""
                }

            }
            // True also when no reference is stored, so a first download is offered.
            return true
        } else {
            return false
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(downloadComplete)
    }

    private fun showDownloadDialog() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setCancelable(false)
        alertDialog.setTitle(R.string.download)
        alertDialog.setMessage(msg)
        alertDialog.setPositiveButton(resources.getString(R.string.okay)) { dialogInterface, _ ->
            onDownloadSurah()

        }
        alertDialog.setNegativeButton(resources.getString(R.string.cancel)) { dialogInterface, _ ->
            finish()
        }
        val showAlert = alertDialog.create()
        showAlert.show()
    }

    private fun onDownloadSurah() {
        // Leftover temp files under the duas root are removed before a new download begins.
        FileUtils.deleteTempFiles(Constants.rootPathDuas.absolutePath)
        if (!checkDownloadManagerStateNow()) {
            alert()
        } else {
            if (ExtFunctions.isNetworkConnected(this))
                startService(Intent(this, DuaDownloaderService::class.java))
            else {
                ExtFunctions.showLongToast(this, getString(R.string.network_error))
            }
            // The screen closes whether or not the service was started. Without a network, only a
            // toast is shown.
            finish()
        }
    }

    private fun alert() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(R.string.alert)
        alertDialog.setMessage(getString(R.string.download_manager_disabled))
        alertDialog.setPositiveButton(
            resources.getString(R.string.okay)
        ) { dialog, which ->
            try {
                // Opens the download provider's app details page. If no activity handles that, the
                // general app list is opened instead.
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.android.providers.downloads")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
            }

        }
        alertDialog.setNegativeButton(resources.getString(R.string.cancel)) { dialog, which ->
            finish()
        }
        val showAlert = alertDialog.create()
        showAlert.show()
    }

    private fun checkDownloadManagerStateNow(): Boolean {
        val state = packageManager.getApplicationEnabledSetting(pName)
        // Only the three disabled states count as disabled, so DEFAULT and ENABLED both return
        // true.
        return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)
    }
}
