/*
 * Shows the qibla direction as a compass or a map fragment, with a toolbar menu to switch between
 * them and a native ad banner below. Each onStart calls findUserLocation, which checks the network
 * and device location and then calls startLocationUpdates. That method needs isGPSEnabled and both
 * location permissions before it attaches the location observer, and it asks for permission when
 * they are missing. isCompass records the fragment that is showing, while isMap is copied from it
 * once in onCreate and used only to pick the menu icon. Back navigation and the guide item pass
 * through showTimeBasedOrEvenInterstitial, which is given the action to run as a callback.
 */
package com.lornetro.qibladirection.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.androidisland.ezpermission.EzPermission
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrEvenInterstitial
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.adsutils.adsEvenCounter
import com.lornetro.qibladirection.fragments.CompasssFragment
import com.lornetro.qibladirection.fragments.MapFragment
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.LocationUtil
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import com.lornetro.qibladirection.viewmodels.LocationViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class QiblaActivity : BaseClass() {

    /**
     * onStart runs each time the activity comes back into view, so the location check repeats
     * after the user returns from the location or app settings screens opened by the dialogs
     * below.
     */
    override fun onStart() {
        super.onStart()
        findUserLocation()
    }

    /**
     * Counts toolbar back taps only. The pre-increment passes 1 on the first tap and 2 on the
     * second to showTimeBasedOrEvenInterstitial.
     */
    private var adCount = 0
    /**
     * Set once in onCreate and not changed by the view toggle, so onPrepareOptionsMenu always
     * picks its icon from the starting view.
     */
    var isMap = false
    private val locationViewModel by viewModel<LocationViewModel>()
    val locationPrefrences by inject<LocationPrefrences>()
    /**
     * Gates startLocationUpdates. It is set by the turnGPSOn callback, by findUserLocation when
     * location is enabled, and by a RESULT_OK for request 101.
     */
    private var isGPSEnabled = false
    private var locationData: HashMap<String, String> = HashMap()
    val genericViewModel by viewModel<GenericViewModel>()
    var TAG = "QiblaActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_PAN shifts the window content when the soft keyboard opens instead of resizing
        // the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.activity_qibla)

        locationData = locationPrefrences.location
        val toolbar = findViewById<Toolbar>(R.id.qiblaToolbar)
        this.setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setDisplayShowHomeEnabled(true);
        // The singleClick check with isSingleClick(500) drops quick repeat taps. onBackPressed
        // runs only from the callback given to showTimeBasedOrEvenInterstitial.
        toolbar.setNavigationOnClickListener { v: View? ->
            if (!singleClick) {
                isSingleClick(500)
                showTimeBasedOrEvenInterstitial(this, ++adCount) { onBackPressed() }
            }
        }
        // Without a keyType extra, isCompass keeps its field default of true, so the compass is
        // shown. keyType=false gives MapFragment and isMap=false.
        if (intent.hasExtra("keyType")) {
            isCompass = intent.getBooleanExtra("keyType", false)
        }
        isMap=isCompass
        supportActionBar?.title = getString(R.string.qibla_direction)

        if (isCompass) {

            inflateFrgment(com.lornetro.qibladirection.fragments.CompasssFragment.newInstance("", ""))

        } else {
            inflateFrgment(MapFragment.newInstance("", ""))
        }

        // The callback only records the state. It does not call startLocationUpdates, so updates
        // start later from findUserLocation or onActivityResult.
        LocationUtil(this).turnGPSOn(object : LocationUtil.OnLocationOnListener {
            override fun locationStatus(isLocationOn: Boolean) {
                isGPSEnabled = isLocationOn
            }

        })



        // When remoteConfigModel is null, nothing in this block runs and the banner container
        // keeps the visibility set in the layout.
        genericViewModel.repository.remoteConfigModel?.let { remoteConfig ->
            if (!genericViewModel.isAutoAdsRemoved && remoteConfig.qiblaNative.show) {
                // The shimmer placeholder runs while the ad loads. It is hidden and stopped when
                // the request answers.
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.let {
                    it.visibility = View.VISIBLE
                }
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.let {
                    it.startShimmer()
                }
                findViewById<FrameLayout>(R.id.qibla_banner_container)?.visibility = View.VISIBLE
                // The first lambda gets the load result. A NativeAd is rendered into the
                // container, and any other value hides both the shimmer and the container. The
                // last lambda is empty.
                getNativeAdObject(this, "QiblaNativeBanner", 0,
                    getString(R.string.nativeAdQibla), "", 0,
                    {

                        if (it is NativeAd) {
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.let { shimmerLayout ->
                                shimmerLayout.visibility = View.GONE
                                shimmerLayout.stopShimmer()
                            }

                            // The ad layout is inflated with no parent, and
                            // populateAdmobNativeAdView is given the banner container as the place
                            // to put it.
                            val binding = LayoutInflater.from(applicationContext)
                                .inflate(
                                    R.layout.admob_native_medium,
                                    null
                                ) as NativeAdView
                            it.populateAdmobNativeAdView(
                                binding,
                                findViewById<FrameLayout>(R.id.qibla_banner_container)
                            )
                            findViewById<FrameLayout>(R.id.qibla_banner_container)?.visibility =
                                View.VISIBLE
                        } else {
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.qibla_banner_container)?.visibility = View.GONE
                        }
                    },
                    {})
            } else {
                findViewById<FrameLayout>(R.id.qibla_banner_container)?.visibility = View.GONE
            }
        }

    }

    /**
     * replace removes whatever fragment is in mainFragmentContainer. The transaction is not added
     * to the back stack, so Back leaves the activity instead of returning to the previous view.
     */
    private fun inflateFrgment(fragment: Fragment) {

        supportFragmentManager.beginTransaction().also { fragmentTransaction ->

            fragmentTransaction.replace(R.id.mainFragmentContainer, fragment)
            fragmentTransaction.commit()
        }


    }

    private fun observeLocationUpdates() {

        // Each call replaces this activity's observer, which is tied to this activity's lifecycle.
        // The observer is removed when the activity is destroyed.
        locationViewModel.getLocationData.removeObservers(this)
        // The observer looks up the fragment currently in mainFragmentContainer each time new
        // location data arrives.
        locationViewModel.getLocationData.observe(this, Observer {
            val fragment = supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
            if (fragment != null && fragment !is MapFragment) {
                if (fragment is CompasssFragment) {

                }

            }
        })
    }

    /**
     * Does nothing while isGPSEnabled is false. The turnGPSOn callback, a RESULT_OK for request
     * 101 or an enabled location check in findUserLocation sets it to true.
     */
    private fun startLocationUpdates() {
        if (isGPSEnabled) {
            if (isLocationPermissionsGranted()) {
                observeLocationUpdates()
            } else {
                askLocationPermission()
            }
        }
    }

    private fun isLocationPermissionsGranted(): Boolean {
        // Both entries of Constants.locationPermissions must be granted. If only one is granted,
        // the result is false and startLocationUpdates asks again.
        return EzPermission.isGranted(this, Constants.locationPermissions[0]) && EzPermission.isGranted(
            this,
            Constants.locationPermissions[1]
        )
    }

    private fun askLocationPermission() {
        // When both are granted, startLocationUpdates is called again and rechecks isGPSEnabled
        // and the permissions before observing. A normal denial is checked before a permanent one,
        // so a mix of the two shows the denied dialog. If neither list has them, nothing is shown.
        EzPermission.with(this)
            .permissions(
                Constants.locationPermissions[0],
                Constants.locationPermissions[1]
            ).request { granted, denied, permanentlyDenied ->

                if (granted.contains(Constants.locationPermissions[0]) && granted.contains(
                        Constants.locationPermissions[1]
                    )
                ) {
                    startLocationUpdates()
                } else {

                    if (denied.contains(Constants.locationPermissions[0]) || denied.contains(Constants.locationPermissions[1])) {
                        showDeniedDialog()
                    } else if (permanentlyDenied.contains(Constants.locationPermissions[0]) || permanentlyDenied.contains(
                            Constants.locationPermissions[1]
                        )
                    ) {
                        showPermanentlyDeniedDialog()
                    }
                }

            }
    }

    /**
     * Opens the app's details settings, because the permission request cannot be shown again. On
     * return, onStart runs findUserLocation again.
     */
    private fun showPermanentlyDeniedDialog() {
        AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.title_permission_permanently_denied))
            setMessage(getString(R.string.message_permission_permanently_denied))
            setNegativeButton(getString(R.string.not_now)) { dialog, which ->
            }
            setPositiveButton(getString(R.string.settings)) { dialog, which ->
                startActivity(EzPermission.appDetailSettingsIntent(this@QiblaActivity))
            }
            setOnCancelListener {
            }
            show()
        }
    }

    /**
     * "Allow" calls askLocationPermission again, so the request and this dialog can repeat until
     * the user grants or cancels.
     */
    private fun showDeniedDialog() {
        AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.title_permission_denied))
            setMessage(getString(R.string.message_permission_denied))
            setNegativeButton(getString(R.string.cancel)) { dialog, which ->
            }
            setPositiveButton(getString(R.string.allow)) { dialog, which ->
                askLocationPermission()
            }
            setOnCancelListener {
            }
            show()
        }
    }

    /**
     * Only a RESULT_OK for request code 101 is handled. It marks location as on and retries the
     * location start. Other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                isGPSEnabled = true
                startLocationUpdates()
            }
        }
    }

    /**
     * The network is checked first. With no connection, only a toast appears and location is not
     * checked, so startLocationUpdates is not reached on that path.
     */
    fun findUserLocation() {

        if (ExtFunctions.isNetworkConnected(this)) {
            if (ExtFunctions.isLocationEnabled(this)) {

                isGPSEnabled = true
                startLocationUpdates()
            } else {

                showSettingDialog()
            }
        } else {
            ExtFunctions.showShortToast(
                this,
                "Please turn on your Data in order update the salah timings according to your location"
            )
        }


    }

    /**
     * The dialog can be cancelled. Choosing Settings opens the system location settings, and
     * coming back triggers onStart, which runs this check again.
     */
    private fun showSettingDialog() {


        val alertDialogBuilder = AlertDialog.Builder(this)

        // Setting Dialog Title
        alertDialogBuilder.setTitle(getString(R.string.unable_to_detect_location))

        // Setting Dialog Message
        alertDialogBuilder.setMessage(getString(R.string.please_enable_location_from_ur_setting))
        alertDialogBuilder.setPositiveButton(
            "Settings"
        ) { dialog, which ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent);
            dialog.dismiss()
        }
        alertDialogBuilder.setNegativeButton(
            "Cancel"
        ) { dialog, which ->
            dialog.dismiss()
        }
        // Showing Alert Message
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).show()

    }


    /**
     * Tracks the fragment now shown: true for the compass and false for the map. It is set at
     * construction, before onCreate reads the intent.
     */
    var isCompass=true


    /**
     * With isMap=true (started on the compass), the item shows ic_map. With false, it shows
     * ic_compass.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        menu?.findItem(R.id.actionUpdateView)?.let {
            if(isMap){
                it.setIcon(R.drawable.ic_map)
            }else{
                it.setIcon(R.drawable.ic_compass)
            }
        }


        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.compass_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            // This path uses the shared adsEvenCounter from adsutils instead of this activity's
            // adCount, and it has a longer 1000 ms tap guard.
            R.id.actionGuide -> {

                if (!singleClick) {
                    isSingleClick(1000)
                    adsEvenCounter += 1
                    showTimeBasedOrEvenInterstitial(this, adsEvenCounter) {
                        startActivity(
                            Intent(
                                this,
                                QiblaInstructions::class.java
                            )
                        )
                    }
                }

                true
            }
            R.id.actionUpdateView -> {
                if (!singleClick) {
                    isSingleClick(1000)

                    // The icon shows the view the user can switch to. Going from compass to map
                    // sets ic_compass, and going from map to compass sets ic_map. isCompass flips
                    // before the new fragment replaces the old one.
                    if (isCompass) {
                        item.setIcon(R.drawable.ic_compass)
                        isCompass = false
                        inflateFrgment(
                            com.lornetro.qibladirection.fragments.MapFragment.newInstance(
                                "",
                                ""
                            )
                        )
                    } else {
                        isCompass = true
                        item.setIcon(R.drawable.ic_map)
                        inflateFrgment(
                            CompasssFragment.newInstance(
                                "",
                                ""
                            )
                        )
                    }
                }

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
