/*
 * Asks the user whether to download the 99 names audio, or reports that this download is already
 * running or complete. onCreate registers a completion receiver, then checkDownloadStatusInhouse
 * reads the stored download-manager reference and sets msg. initDownloadNames uses msg as a
 * three-way flag to choose the processing dialog, the confirm dialog or no dialog. Confirming
 * starts ServiceDownloadNames when the download manager is usable and the network is up; otherwise
 * a settings alert or a toast is shown. The completion broadcast closes the screen whichever
 * dialog is open.
 */
package com.lornetro.qibladirection.activities

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.DownloadingNamesPref
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.services.ServiceDownloadNames
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.FileUtils

import org.koin.android.ext.android.inject

class DownloadDialogNames : BaseClass() {
    /**
     * Holds only the download-manager alert from alertMessage, so that onPause can cancel it; the
     * other dialogs are not kept.
     */
    var alert: AlertDialog? = null
    /**
     * Null means no download is tracked, and an empty string means one is running, pending or
     * paused. checkDownloadStatusInhouse resets it to null on every call before setting it.
     */
    var msg: String? = null
    private val mDownloadNamesPref by inject<DownloadingNamesPref>()
    var TAG:String="DownloadNames_Event"
    var sizeRequired: Double = 0.0
    /**
     * Closes the screen when the broadcast registered in initReciver arrives, whichever dialog is
     * showing.
     */
    private val downloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_download_dialog_names)
        // Registered before any dialog appears, so a completion broadcast during a dialog still
        // closes the screen; onDestroy unregisters it.
        initReciver()


        initDownloadNames()
        ExtFunctions.printLog(TAG,"Download names Screen Displayed")
    }


    private fun initDownloadNames() {
        val isNotCompleted: Boolean = checkDownloadStatusInhouse()
        // False means the download manager is unusable or the file is already downloaded, and then
        // no dialog is built.
        if (isNotCompleted) {
            // Non-null here only when checkDownloadStatusInhouse found a running, pending or
            // paused download.
            if (msg != null) {
                showProcessing()
            } else {
                msg = getString(R.string.download_msg) + " " + getString(R.string.names_99) + "?"
                showDownloadDialog()
            }
        }
    }

    private fun showProcessing() {
        // Not stored in alert, so onPause leaves this dialog open.
        val builder = android.app.AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle(R.string.download)
        builder.setMessage(R.string.downloading_in_progress)
        builder.setPositiveButton(resources.getString(R.string.okay)) { dialog, which ->
            dialog.dismiss()
            finish()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Returns false when the download manager is unusable or the download has already completed,
     * and then no dialog is shown. Every other path returns true.
     */
    private fun checkDownloadStatusInhouse(): Boolean {
        var returnState = true
        msg = null
        if (!ExtFunctions.checkDownloadManagerState(this)) {
            return false
        }
        val dmReference = mDownloadNamesPref.getReferenceId()
        // An empty reference means nothing was enqueued, so the method returns true with msg null,
        // which leads to the confirm dialog.
        if (dmReference != "") {
            when (FileUtils.checkDownloadStatus(
                this,
                java.lang.Long.parseLong(dmReference.trim { it <= ' ' })
            )
            ) {
                "chk_failed" -> {
                    // A failed download is forgotten so a fresh one is offered; msg stays null.
                    mDownloadNamesPref.clearStoredData()
                    returnState = true
                }
                "chk_running" -> {
                    // Empty rather than null, so initDownloadNames shows the processing dialog
                    // instead of the offer.
                    msg = ""
                    returnState = true
                }
                "chk_pending" -> {
                    msg = ""
                    returnState = true
                }
                "chk_paused" -> {
                    msg = ""
                    returnState = true
                }
                "chk_successful" -> {
                    Toast.makeText(this, R.string.already_downloaded, Toast.LENGTH_SHORT)
                        .show()
                    returnState = false
                    // Together with the false result, this closes the screen without creating any
                    // dialog.
                    finish()
                }
            }
        }

        return returnState
    }

    private fun initReciver() {
        val intentFilter = IntentFilter("action.download.names.completed")
        // RECEIVER_NOT_EXPORTED exists from API 33, and older versions use the two-argument
        // overload.
        if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(downloadComplete, intentFilter, RECEIVER_NOT_EXPORTED) else registerReceiver(downloadComplete, intentFilter)

    }
    /*download dialog box*/
    private fun showDownloadDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle(R.string.download)
        builder.setMessage(msg)
        builder.setPositiveButton(resources.getString(R.string.okay)) { dialog, which ->
            onDowloadNamesAudio()
            ExtFunctions.printLog(TAG,"99Names Download Ok Button clicked")
        }
        builder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, which ->
            dialog.dismiss()
            finish()
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun onDowloadNamesAudio() {
        // Temporary files from an earlier attempt are removed from the names folder before
        // anything is checked.
        FileUtils.deleteTempFiles(ServiceDownloadNames.namesFolder(this).absolutePath)
        if (!ExtFunctions.checkDownloadManagerState(this)) {
            // The activity stays open here so the user can go to settings or cancel.
            alertMessage()
        } else {
            if (ExtFunctions.isNetworkConnected(this)) {
                startService(Intent(this, ServiceDownloadNames::class.java))
            } else {
                val msg = getString(R.string.network_error)
                ExtFunctions.showShortToast(this, msg)
            }
            // Runs after the service starts or after the network toast is shown.
            finish()
        }
    }
    private fun alertMessage() {
        ExtFunctions.printLog(TAG,"Download Manager Disabled")
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.alert)
        builder.setMessage(getString(R.string.download_manager_disabled))
        builder.setPositiveButton(resources.getString(R.string.okay)) { dialog, which ->
            try {
                // The package URI points the settings screen at this app's own details page.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri =
                    Uri.parse("package:$packageName")
                intent.data = uri
                startActivity(intent)
                dialog.dismiss()
            } catch (anf: ActivityNotFoundException) {
                dialog.dismiss()
                startActivity(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
            }
        }
        builder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, which ->
            dialog.dismiss()
            finish()
        }
        alert = builder.create()
        alert!!.show()
    }


    fun onCancel(view: View) {
        finish()
    }
    override fun onPause() {
        super.onPause()
        // Only the download-manager alert is cancelled, so opening settings from it also removes
        // it.
        if (alert != null)
            alert!!.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initReciver.
        unregisterReceiver(downloadComplete)
    }
}
