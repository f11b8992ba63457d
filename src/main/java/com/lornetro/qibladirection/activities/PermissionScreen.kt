/*
 * Gates the app on a set of five runtime permissions from permissionArray, then forwards to either
 * the premium screen or the main screen. A tap on the grant button runs obserPermissions, which
 * checks all five and either starts location observation or asks for them through EzPermission.
 * The request callback picks one of four dialogs from which entries were refused, and those
 * dialogs loop back into askPermissions or open the app's system settings. Back, "not now" and the
 * granted path all end in moveNext, which finishes this activity.
 */
package com.lornetro.qibladirection.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.androidisland.ezpermission.EzPermission
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adsutils.isAlreadyPurchased
import com.lornetro.qibladirection.utilities.Constants.permissionArray
import com.lornetro.qibladirection.viewmodels.LocationViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PermissionScreen : com.lornetro.qibladirection.BaseClass() {
    private val locationViewModel: com.lornetro.qibladirection.viewmodels.LocationViewModel by viewModel()
    private var isGPSEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_screen)
        // Below API 33 (TIRAMISU) the noti_permission title and description views are hidden, so
        // the screen does not show that section there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            findViewById<TextView>(R.id.noti_permission).visibility = View.GONE
            findViewById<TextView>(R.id.noti_permission_des).visibility = View.GONE
        }
    }

    /**
     * moveNext runs first and calls finish(), and only after that is the observer attached to
     * getLocationData. The observer is tied to this activity's lifecycle, so it only logs while
     * the activity is still alive.
     */
    private fun observeLocationUpdates() {
        moveNext()
        locationViewModel.getLocationData.observe(this) {
            Log.d("location_info", "Latitude " + it.latitude + " Longitude " + it.longitude)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    private fun obserPermissions() {
        if (isPermissionGranted()) {
            observeLocationUpdates()
        } else {
            askPermissions()
        }
    }

    /**
     * All five entries must be granted for this to return true. It stops at the first refused one.
     */
    private fun isPermissionGranted(): Boolean {
        return EzPermission.isGranted(
            this,
            permissionArray[0]
        ) && EzPermission.isGranted(
            this,
            permissionArray[1]
        ) && EzPermission.isGranted(
            this,
            permissionArray[2]
        ) && EzPermission.isGranted(
            this,
            permissionArray[3]
        ) && EzPermission.isGranted(
            this,
            permissionArray[4]
        )
    }

    /**
     * When every entry comes back granted, the callback calls obserPermissions again instead of
     * observeLocationUpdates directly. That re-checks the grants before moving on.
     */
    private fun askPermissions() {
        EzPermission
            .with(this)
            .permissions(
                permissionArray[0],
                permissionArray[1],
                permissionArray[2],
                permissionArray[3],
                permissionArray[4]
            )
            .request { granted, denied, permanentlyDenied ->
                if (granted.contains(permissionArray[0]) && granted.contains(permissionArray[1]) &&
                    granted.contains(permissionArray[2]) && granted.contains(permissionArray[3]) &&
                    granted.contains(permissionArray[4])
                ) {
                    obserPermissions()
                } else {
                    // The checks run in a fixed order: denied first/second entry, then denied
                    // third to fifth, then permanently denied first/second, then permanently
                    // denied third to fifth. Only the first match shows a dialog. For example,
                    // entry 1 denied plus entry 3 permanently denied shows showDeniedDialog only.
                    // If nothing matches, no dialog appears.
                    if (denied.contains(permissionArray[0]) || denied.contains(permissionArray[1])) {
                        showDeniedDialog()
                    } else {
                        if (denied.contains(permissionArray[2]) || denied.contains(permissionArray[3]) || denied.contains(
                                permissionArray[4]
                            )
                        ) {
                            showStorageDeniedDialog()
                        } else {
                            if (permanentlyDenied.contains(permissionArray[0]) || permanentlyDenied.contains(
                                    permissionArray[1]
                                )
                            ) {
                                showPermanentlyDeniedDialog()
                            } else {
                                if (permanentlyDenied.contains(permissionArray[2]) || permanentlyDenied.contains(
                                        permissionArray[3]
                                    ) || permanentlyDenied.contains(permissionArray[4])
                                ) {
                                    showStoragePermanentlyDeniedDialog()
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * "Settings" opens the app's system details page, because permanently denied permissions can't
     * be asked for again in-app. "Not now" and cancel just close the dialog.
     */
    private fun showStoragePermanentlyDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.storage_phone_permenently_denied))
        builder.setMessage(getString(R.string.allow_permissiion_from_setting))
        builder.setNegativeButton(getString(R.string.not_now)) { dialog, which ->
        }
        builder.setPositiveButton(getString(R.string.settings)) { dialog, which ->
            startActivity(EzPermission.appDetailSettingsIntent(this))
        }
        builder.setOnCancelListener {
        }
        builder.show()
    }

    /**
     * "Allow" runs the whole five-entry request again, not just the entries that were refused.
     */
    private fun showStorageDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.title_permission_denied))
        builder.setMessage(getString(R.string.storage_permission_denied))
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
        }
        builder.setPositiveButton(getString(R.string.allow)) { dialog, which ->
            askPermissions()
        }
        builder.setOnCancelListener {
        }
        builder.show()
    }

    /**
     * This is the same settings-redirect pattern as showStoragePermanentlyDeniedDialog, used for
     * the first and second entries.
     */
    private fun showPermanentlyDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.title_permission_permanently_denied))
        builder.setMessage(getString(R.string.message_permission_permanently_denied))
        builder.setNegativeButton(getString(R.string.not_now)) { dialog, which ->
        }
        builder.setPositiveButton(getString(R.string.settings)) { dialog, which ->
            startActivity(EzPermission.appDetailSettingsIntent(this))
        }
        builder.setOnCancelListener {
        }
        builder.show()
    }

    /**
     * "Allow" restarts askPermissions, so repeated refusals can bring this dialog back again and
     * again.
     */
    private fun showDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.title_permission_denied))
        builder.setMessage(getString(R.string.message_permission_denied))
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, which ->
        }
        builder.setPositiveButton(getString(R.string.allow)) { dialog, which ->
            askPermissions()
        }
        builder.setOnCancelListener {
        }
        builder.show()
    }

    /**
     * Both conditions are required: a non-OK result, or any other request code, is ignored. On a
     * match the grant flow starts again through obserPermissions.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                isGPSEnabled = true
                obserPermissions()
            }
        }
    }


    /**
     * This method has the public (View) signature that a layout android:onClick handler needs.
     */
    fun onGrantPermissionClicked(view: View) {
        obserPermissions()
    }

    /**
     * super is not called here, so Back moves forward through moveNext instead of simply closing
     * this screen.
     */
    override fun onBackPressed() {
        moveNext()
    }
    /**
     * Users who have not purchased go to PremiumScreenActivity with isFromSplash=true. Everyone
     * else goes to MainActivity. Both branches call finish(), so this screen is not left on the
     * back stack.
     */
    fun moveNext(){
        if (!isAlreadyPurchased(this)) {
            val intent = Intent(this, PremiumScreenActivity::class.java)
            intent.putExtra("isFromSplash", true)
            startActivity(intent)
            finish()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
    /**
     * This skips the permission request entirely and forwards the same way as Back does.
     */
    fun onNotNowClicked(view: View) {
        moveNext()
    }
}
