/*
 * Shows the latest notification kept in TinyDB, clears its new-notification flag, and offers share
 * and copy actions from the toolbar menu. onCreate reads the title, body and image URL, fills the
 * views, and starts a Glide download whose callback saves the bitmap as a JPEG. Sharing waits on
 * that saved path, while copying uses the title-and-body text built in onCreate. A native ad is
 * requested only when the device is online, the body does not show the no-notification text,
 * remote config enables the ad and auto ads are not removed. Up and back both either finish or
 * open MainActivity, depending on the "FromMore" extra.
 */
package com.lornetro.qibladirection

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.activities.MainActivity
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showOnlyTimeBasedInterstitial
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.utilities.Util
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import com.squareup.picasso.Picasso

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

/**
 * Displays the last received notification stored in TinyDB and lets the user share or copy it
 */
class NotificationDetaileActivity : BaseClass() {
    val TAG = "NotificationDetaile_Event"

    /**
     * Title and body joined by a blank line. It stays empty until onCreate builds it, and
     * actionCopy treats an empty value as nothing to copy.
     */
    var shareableLink="";
    /**
     * Null until the Glide callback in downloadImage saves the bitmap; actionShare checks it to
     * choose between sharing and a toast.
     */
    var imagePath: String? = null; // Local image path for shareable content
    var imageBitmap: Bitmap? = null; // Downloaded Notification Image Object
    val genericViewModel: GenericViewModel by inject()
    val tinyDB: TinyDB by inject() // shared Preference to store values locally

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notificatio_n_detaile)
        // Clear the new-notification flag
        tinyDB.putBoolean(Constants.keyNewNotificationReceived, false)
        ExtFunctions.printLog(TAG, "Notification Screen Displayed")
        // Initializing toolbar
        val toolbar = findViewById<Toolbar>(R.id.notificationToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The interstitial helper receives the navigation as a callback, so leaving the screen
        // happens through it. The same FromMore check as onBackPressed then chooses between finish
        // and gotoHome.
        toolbar.setNavigationOnClickListener {
            showOnlyTimeBasedInterstitial(this@NotificationDetaileActivity) {
                if (intent?.getStringExtra("FromMore") == "FromMore") {
                    finish()
                } else {
                    gotoHome()
                }
            }
        }

        // Parsing data from shared Preferences locally
        val title = tinyDB.getString(Constants.keyNotificationTitle)
        val description = tinyDB.getString(Constants.keyNotificationBody)
        val image = tinyDB.getString(Constants.keyNotificationImage)
        // The download runs apart from the rest of onCreate, so imagePath may still be null when
        // the user first taps share.
        CoroutineScope(Dispatchers.IO).launch {
            downloadImage(image)
        }
        ExtFunctions.printLog(TAG, image)
        // Built even when title or body is empty; for example, two empty strings give " \n\n",
        // which is not "" and so passes the first copy check.
        shareableLink = "$title \n\n$description";

        // Setting values of locally parsed data of notification object to UI
        if (description.isNotEmpty() && title.isNotEmpty() && image.isNotEmpty()) {
            // The views are filled only when all three stored values are non-empty; if any is
            // missing, none is set and the views keep their layout text.
            findViewById<TextView?>(R.id.notificationBody)?.text = description
            findViewById<TextView?>(R.id.notificationtitle)?.text = title
            findViewById<ImageView?>(R.id.notificationIcon)?.let { Picasso.get().load(image).into(it) }
        }

        // The ad slot is hidden and onCreate returns early when offline or when the body shows the
        // no-notification string; either case skips the remote-config check below.
        if (!ExtFunctions.isNetworkConnected(this) || (findViewById<TextView?>(R.id.notificationBody)?.text != null && findViewById<TextView?>(R.id.notificationBody)?.text == getString(
                R.string.no_notification
            )))
        {
            findViewById<FrameLayout?>(R.id.notificationAdContainer)?.visibility=View.GONE
            return
        }
        // A missing remote config or notificationNative entry also returns early, but leaves the
        // ad container's visibility unchanged.
        val notificationNative=genericViewModel.repository.remoteConfigModel?.notificationNative ?: return
        if (!genericViewModel.isAutoAdsRemoved && notificationNative.show) {
            // The shimmer acts as a placeholder while the ad loads. It is stopped and hidden when
            // the request answers.
            findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.visibility=View.VISIBLE
            findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.startShimmer()
            findViewById<FrameLayout?>(R.id.notificationAdContainer)?.visibility=View.VISIBLE
            // The callback receives the load result, and anything that is not a NativeAd is
            // handled as a failure.
            getNativeAdObject(
                this,
                "NotificationNativeBanner",
                0,
                getString(R.string.nativeAdNotification),
                "",
                0,
                {
                    // On success the shimmer is removed, and the medium native layout is inflated,
                    // filled and placed in the container.
                    if (it is NativeAd) {
                        findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.stopShimmer()
                        findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.visibility=View.GONE
                        populateAdmobNativeAdView(
                            it,
                            LayoutInflater.from(applicationContext)
                                .inflate(R.layout.admob_native_medium, null) as NativeAdView,
                            findViewById<FrameLayout>(R.id.notificationAdContainer)
                        )
                        findViewById<FrameLayout?>(R.id.notificationAdContainer)?.visibility = View.VISIBLE
                    } else {
                        findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.stopShimmer()
                        findViewById<ShimmerFrameLayout?>(R.id.layoutShimmer)?.visibility=View.GONE
                        findViewById<FrameLayout?>(R.id.notificationAdContainer)?.visibility = View.GONE
                    }
                }
            ) {}
        } else {
            findViewById<FrameLayout?>(R.id.notificationAdContainer)?.visibility = View.GONE
        }
    }

    /**
     * Responsible to inflate option Menu in Action Bar
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.notification_menu, menu)
        return true
    }

    /**
     * Responsible to Perform Actions on Click of options menu items
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionShare -> {
                ExtFunctions.printLog(TAG, "Notification Shared")
                // Sharing depends only on the saved image path, not on the text. Until
                // downloadImage's callback has saved the file, the toast is shown instead.
                if (imagePath != null) {
                        with(Util) { shareNotification(
                            imagePath!!,
                            findViewById<TextView?>(R.id.notificationtitle)?.text.toString(),
                            findViewById<TextView?>(R.id.notificationBody)?.text.toString()
                        ) }
                }
                else ExtFunctions.showShortToast(this,getString(R.string.na_data_to_share))
                return true
            }

            R.id.actionCopy -> {
                ExtFunctions.printLog(TAG, "Notification Copied")
                // Copy is allowed when the built text is non-empty and the body is not the
                // no-notification string. The copied text is shareableLink, not the current view
                // text.
                if (shareableLink!="" && findViewById<TextView?>(R.id.notificationBody)?.text!=null && findViewById<TextView?>(R.id.notificationBody)?.text!= getString(
                        R.string.no_notification)

                ) {
                    ExtFunctions.copyToClipboard(this, shareableLink)
                }
                else ExtFunctions.showShortToast(this,getString(R.string.na_data_to_copy))
                return true
            }
        }
        // Other items, including the home item, go to the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Responsible to Handle onBackPress Functionality
     */
    override fun onBackPressed() {
        // Same routing as toolbar navigation, but without the interstitial step.
        // super.onBackPressed is not called, so this check alone decides how the screen closes.
        if (intent?.getStringExtra("FromMore") == "FromMore") {
            finish()
        } else {
            gotoHome()
        }
    }

    /**
     * intent switch/flow, It directs to main Activity
     */
    internal fun gotoHome() {
        // Calling finish after starting MainActivity removes this screen from the back stack.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    // Downloading Shareable image from given Image Url to set in UI and storing locally to share later
    private fun downloadImage(image: String){
        // Glide loads the URL as a Bitmap into a CustomTarget, so the result arrives in a callback
        // instead of going straight into a view.
        Glide.with(this)
            .asBitmap()
            .load(image)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Replaces whatever Picasso put into the same ImageView with the Glide bitmap.
                    findViewById<ImageView>(R.id.notificationIcon).setImageBitmap(resource)
                    // Saving runs inside the success callback, so imagePath is set only after a
                    // successful load; a failed load leaves it null.
                    imagePath = saveImage(resource)
                    imageBitmap = resource
                }

                // Nothing here holds views that need clearing, and the bitmap kept in imageBitmap
                // is not released.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    // Storing downloaded image locally to share when needed
    private fun saveImage(image: Bitmap): String {
        var savedImagePath: String = ""
        // The name is fixed, so each saved image overwrites the previous file.
        val imageFileName = "JPEG_FILE_NAME.jpg"
        // Uses the app-specific external files folder.
        val storageDir: File = File(getExternalFilesDir("") .toString())
        var success = true
        if (!storageDir.exists()) {
            success = storageDir.mkdirs()
        }
        // If the folder cannot be created, the empty initial path is returned.
        if (success) {
            val imageFile = File(storageDir, imageFileName)
            savedImagePath = imageFile.absolutePath
            // The path is assigned before writing, so a failed write still returns it, even though
            // the file may be missing or partial.
            try {
                val fOut: OutputStream = FileOutputStream(imageFile)
                // Quality 100 is the highest JPEG setting; compress writes the whole image into
                // the stream before it is closed.
                image.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                fOut.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return savedImagePath
    }
}
