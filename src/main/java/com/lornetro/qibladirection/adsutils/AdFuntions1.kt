/*
 * Top-level helpers for ads, click throttling, runtime permissions and stored flags.
 * getNativeAdObject picks a native or banner request, and sometimes a fallback to the other, from
 * a priority number, then hands the ad or null to one callback. loadBanner and getAdSize build an
 * inline adaptive AdMob banner that takes the full screen width and swaps the visibility of two
 * containers. Shared mutable state lives in top-level vars, such as singleClick, which
 * isSingleClick sets and later clears on the main looper. Preferences go through TinyDB or the
 * "Connect_Qibla" SharedPreferences file.
 */
package com.lornetro.qibladirection.adsutils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.androidisland.ezpermission.EzPermission
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope
import com.lornetro.qibladirection.AdListener2
import com.lornetro.qibladirection.AdType
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.MainActivity
import com.lornetro.qibladirection.billing.BillingConstants
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.TinyDB

var selected: Int = -1
var counter: Int = 0
var count: Int = 0
/**
 * The getter returns the stored preference whenever AppClasses.context is set and the preference
 * value is non-null. In every other case it falls back to the backing field, so an assignment only
 * changes the fallback value, which starts at 2.
 */
var dateAdjustment = 2
    // Java callers (ramazanModule.DateConverter) read this as getDateAdjustment(): the stored Hijri adjustment.
    get() = com.lornetro.qibladirection.AppClasses.context?.let { com.lornetro.qibladirection.prefrences.DateAdjustmentPrefrences(it).adjustmentValue } ?: field

/**
 * True while a throttle window opened by isSingleClick is active. Callers read it to ignore
 * repeated taps.
 */
var singleClick = false

/**
 * The priority picks the strategy: 0 requests native only, 1 banner only, 2 native then a banner
 * if native fails, 3 banner then native if the banner fails. Any other value sends no request, and
 * onResult is never called. onResult can fire more than once, because the native onAdClosed
 * handlers pass the ad to it again.
 */
fun Context.getNativeAdObject(
    tag: String,
    placement: Int,
    admobId: String,
    bannerId: String,
    periority: Int,
    onResult: (Any?) -> Unit,
    onAdClicked: () -> Unit,
) {

    // With no connection, onResult(null) is called at once, before any ad request is made.
    if (!ExtFunctions.hasInternetConnection(this)) {
        onResult(null)
        return
    }

    ExtFunctions.printLog("$tag native_status", "Priority $periority AdId = $admobId")

    when (periority) {
        0 -> {
            AdUtility.loadNativeAd(tag,
                this,
                admobId,
                placement,
                object : AdListener2 {
                    override fun onAdLoaded(ad: Any?, type: AdType) {
                        onResult(ad)
                        ExtFunctions.printLog(
                            "$tag native_status", "Priority $periority Native Ad Loaded"
                        )
                    }

                    override fun onAdClosed(ad: Any?, type: AdType) {
                        ExtFunctions.printLog(
                            "$tag native_status", "Priority $periority Native Ad Closed"
                        )
                        onResult(ad)
                    }

                    override fun onAdFailed(error: String, extraCode: Int, type: AdType) {
                        // Priority 0 turns native ads off globally on its first failure. Priority
                        // 2 does this only after the fallback banner fails too, and priorities 1
                        // and 3 never touch the flag.
                        MainActivity.isNativeEnabled = false
                        ExtFunctions.printLog(
                            "$tag native_status", "Priority $periority Native Ad Failed"
                        )
                        onResult(null)
                    }

                }
            )
        }

        1 -> {
            AdUtility.loadAdMobBanner(tag, this, bannerId,

                object : AdListener2 {
                    override fun onAdLoaded(ad: Any?, type: AdType) {

                        ExtFunctions.printLog(
                            "$tag native_status",
                            "Priority $periority Banner Ad Loaded"
                        )
                        onResult(ad)
                    }

                    override fun onAdFailed(error: String, extraCode: Int, type: AdType) {
                        ExtFunctions.printLog(
                            "$tag native_status",
                            "Priority $periority Banner Ad Failed"
                        )
                        onResult(null)
                    }

                    override fun onAdClosed(ad: Any?, type: AdType) {

                    }
                })
        }
        2 -> {

            // In this path the native request always passes placement 0, whatever placement the
            // caller gave.
            AdUtility.loadNativeAd(tag, this, admobId,
                0,

                object : AdListener2 {
                    override fun onAdLoaded(ad: Any?, type: AdType) {
                        ExtFunctions.printLog(
                            "$tag native_status",
                            "Priority $periority Native Ad Loaded"
                        )
                        onResult(ad)
                    }

                    override fun onAdClosed(ad: Any?, type: AdType) {
                        onResult(ad)
                    }

                    override fun onAdFailed(error: String, extraCode: Int, type: AdType) {
                        ExtFunctions.printLog(
                            "$tag native_status",
                            "Priority $periority Native Ad Failed and Banner Request Sent"
                        )

                        // this@getNativeAdObject is required here, because a plain this inside the
                        // anonymous AdListener2 refers to the listener, not the Context.
                        AdUtility.loadAdMobBanner(tag, this@getNativeAdObject,
                            bannerId,
                            object : AdListener2 {
                                override fun onAdLoaded(ad: Any?, type: AdType) {

                                    ExtFunctions.printLog(
                                        "$tag native_status",
                                        "Priority $periority Banner ad loaded after Native Failed"
                                    )
                                    onResult(ad)
                                }

                                override fun onAdFailed(error: String, extraCode: Int, type: AdType) {
                                    MainActivity.isNativeEnabled = false
                                    ExtFunctions.printLog(
                                        "$tag native_status",
                                        "Priority $periority Banner Ad Failed after Native Ad Failded to load"
                                    )
                                    onResult(null)
                                }

                                override fun onAdClosed(ad: Any?, type: AdType) {

                                }
                            })
                    }

                }
            )
        }
        3 -> {
            AdUtility.loadAdMobBanner(tag, this, bannerId,
                object : AdListener2 {
                    override fun onAdLoaded(ad: Any?, type: AdType) {

                        ExtFunctions.printLog(
                            "$tag native_status",
                            "Priority $periority Banner Ad Loaded"
                        )
                        onResult(ad)
                    }

                    override fun onAdFailed(error: String, extraCode: Int, type: AdType) {
                        ExtFunctions.printLog(
                            "$tag native_status",
                            "Priority $periority Banner Ad Failed, Native Ad Request sent to load"
                        )
                        // The fallback native request after a failed banner always uses placement
                        // 1.
                        AdUtility.loadNativeAd(tag, this@getNativeAdObject, admobId,

                            1,

                            object : AdListener2 {

                                override fun onAdClosed(ad: Any?, type: AdType) {
                                    onResult(ad)
                                }

                                override fun onAdFailed(error: String, extraCode: Int, type: AdType) {
                                    ExtFunctions.printLog(
                                        "$tag native_status",
                                        "Priority $periority Native Ad also Failed after Banner Failed to load"
                                    )
                                    onResult(null)
                                }

                                override fun onAdLoaded(ad: Any?, type: AdType) {
                                    ExtFunctions.printLog(
                                        "$tag native_status",
                                        "Priority $periority Native Ad loaded after Banner Failed"
                                    )
                                    onResult(ad)
                                }
                            })
                    }

                    override fun onAdClosed(ad: Any?, type: AdType) {

                    }
                })
        }
    }
}

/**
 * The check is true only for 0 <= index < size. For a list of size 3, index 2 gives true, while 3
 * and -1 give false.
 */
fun checkArrayBounds(arr: ArrayList<Int>, index: Int): Boolean {
    return (index >= 0 && index < arr.size)
}

fun checkArrayBounds(arr: IntArray, index: Int): Boolean {
    return (index >= 0 && index < arr.size)
}

/**
 * The view stops taking clicks right away and takes them again after the delay, which is 5000 ms
 * by default. It must run on a thread with a Looper, because myLooper()!! throws when there is
 * none.
 */
fun Context.disableMultiClick(view: View, value: Long = 5000) {
    view.isClickable = false
    Handler(Looper.myLooper()!!).postDelayed({ view.isClickable = true }, value)
}

/**
 * Each call posts its own reset, and earlier ones are not cancelled, so the first pending reset
 * clears the flag. For example, a 1000 ms call at t=0 and another at t=500 clear singleClick at
 * t=1000, not at t=1500.
 */
fun isSingleClick(delayMillis: Long) {
    singleClick = true
    Handler(Looper.getMainLooper()).postDelayed({ singleClick = false }, delayMillis)
}

var onPermissionRequest: (() -> Unit)? = null

/**
 * Returns true only if the first five entries of Constants.permissionArray are all granted. The &&
 * chain stops checking at the first denied one, and the array must hold at least five entries or
 * indexing throws.
 */
fun Activity.isPermissionGranted(): Boolean {
    return EzPermission.isGranted(this, Constants.permissionArray[0]) && EzPermission.isGranted(
        this, Constants.permissionArray[1]
    ) && EzPermission.isGranted(this, Constants.permissionArray[2]) && EzPermission.isGranted(
        this, Constants.permissionArray[3]
    ) && EzPermission.isGranted(this, Constants.permissionArray[4])
}

/**
 * Reads the same key that setIsFirstTime writes and returns true when nothing has been stored yet.
 */
fun Context.getIsFirstTime(): Boolean {
    return TinyDB(applicationContext).getBoolean("IS_FIRST_TIME_QIBLA", true)
}

fun Context.setIsFirstTime(isFirst: Boolean) {
    TinyDB(applicationContext).putBoolean("IS_FIRST_TIME_QIBLA", isFirst)
}

fun Context.setSelectedLanguage(language: String) {
    TinyDB(applicationContext).putString("SELECTED_LANGUAGE", language)
}

/**
 * PermissionX is built on the activity parameter, while the receiver only supplies the dialog
 * strings. click is called only with true, when every permission is granted. A partial or full
 * denial produces no callback.
 */
fun Activity.requestPermission(
    permission: Array<String>,
    activity: FragmentActivity,
    click: ((value: Boolean) -> Unit)? = null
) {

    PermissionX.init(activity).permissions(*permission)
        .onExplainRequestReason { scope: ExplainScope, deniedList: List<String> ->
            scope.showRequestReasonDialog(
                deniedList,
                getString(R.string.permission_needed),
                getString(R.string.ok),
                getString(R.string.cancel)
            )

        }.onForwardToSettings { scope: ForwardScope, deniedList: List<String> ->
            scope.showForwardToSettingsDialog(
                deniedList,
                getString(R.string.permission_needed),
                getString(R.string.ok),
                getString(R.string.cancel)
            )
        }.request { allGranted, _, _ ->
            if (allGranted) {
                click?.invoke(true)
            }
        }
}


/**
 * The cast requires the receiver to be a FragmentActivity. An application or service Context
 * throws ClassCastException here. message is used only in the forward-to-settings dialog.
 */
fun Context.checkAndRequestPermissionsPermissionX(
    permissionList: List<String>,
    message: String = "آپ کو دستی طور پر سیٹنگ میں ضروری اجازتوں کو فعال کرنے کی ضرورت ہے۔",
    onPermissionStatus: ((value: Boolean) -> Unit)? = null
) {
    PermissionX.init(this as FragmentActivity).permissions(permissionList)
        .onExplainRequestReason { scope: ExplainScope, deniedList: List<String> ->
        }.onForwardToSettings { scope, deniedList ->
            scope.showForwardToSettingsDialog(
                deniedList,
                message,
                getString(R.string.ok),
                getString(R.string.cancel)
            )
        }
        .request { allGranted, grantedList, deniedList ->
            if (allGranted) {
                onPermissionStatus?.invoke(true)
            } else {
                onPermissionStatus?.invoke(false)
            }
        }
}


/**
 * Checks a single permission through ContextCompat, with no request or dialog.
 */
fun Activity.checkPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

/**
 * The AdView is added to frameView before it loads. On failure frameView is hidden, and on success
 * layoutNativeContainer is hidden, so whichever container did not get an ad is removed from the
 * layout.
 */
fun loadBanner(context: Context, id: String, frameView: FrameLayout, layoutNativeContainer: FrameLayout) {
    val adView = AdView(context)
    adView.adUnitId = id
    frameView.addView(adView)

    val adRequest = AdRequest.Builder().build()
    adView.adSize = getAdSize(context)
    adView.loadAd(adRequest)
    adView.adListener = object :     AdListener() {
        override fun onAdFailedToLoad(p0: LoadAdError) {
            super.onAdFailedToLoad(p0)
            Log.e("TAG", "onAdFailedToLoad: Banner ${p0.message}")
            frameView.visibility = View.GONE

        }

        override fun onAdLoaded() {
            super.onAdLoaded()
        layoutNativeContainer.visibility= View.GONE

        }
    }
}

private fun getAdSize(context: Context): AdSize {
    // Determine the screen width to use for the ad width.
    val displayMetrics = context.resources.displayMetrics
    val widthPixels = displayMetrics.widthPixels

    // Converts pixels to dp by dividing by density, and toInt truncates the result. For example,
    // 1080 px at density 2.625 gives 411 dp.
    val adWidth = (widthPixels / displayMetrics.density).toInt()
    val heightPixels = displayMetrics.heightPixels
    // The screen height is converted the same way. For example, 2340 px at 2.625 gives 891 dp, and
    // 40% of that truncates to 356 dp as the maximum banner height.
    val adHeight = (heightPixels / displayMetrics.density).toInt()

    // Use 40% of the screen height for the adaptive banner.
    val height = (adHeight * 0.4).toInt()

    // Get adaptive banner with height and width.
    return AdSize.getInlineAdaptiveBannerAdSize(adWidth, height)
}

/**
 * Reads the purchase flag from the "Connect_Qibla" preferences and returns false when the key is
 * absent.
 */
fun Context.isAlreadyPurchased(): Boolean {
    return getMyPreferences(this).getBoolean(BillingConstants.billingPrefKey, false)
}

/**
 * Every caller gets the same private "Connect_Qibla" file, so the billing flag and any editPrefs
 * writes share one store.
 */
fun getMyPreferences(context: Context): SharedPreferences {
    return context.getSharedPreferences("Connect_Qibla", Context.MODE_PRIVATE)
}

/**
 * Runs the caller's edits on a single Editor and commits them with apply, which updates memory at
 * once and writes to disk in the background without reporting failure.
 */
fun SharedPreferences.editPrefs(editor: SharedPreferences.Editor.() -> Unit) {
    val prefsEditor = edit()
    editor(prefsEditor)
    prefsEditor.apply()
}
