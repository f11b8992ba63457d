/*
 * Runs the launch screen: it counts app launches, requests ad consent, fetches the splash remote
 * config, preloads ads, copies the bundled database when needed, and shows a start button after a
 * delay or once a native ad returns. In onCreate the billing observers are registered first.
 * Remote config then decides whether the start button shows a splash app-open ad or a splash
 * interstitial, tracked in isAppOpen, and whether the ad area holds a native ad, a banner or
 * nothing. Tapping the button shows the chosen full-screen ad when ads apply, then
 * navigateToNextScreen routes by first run, pending notification, prayer extra, Quran tracker
 * extra and purchase state. Purchase state flows through setPremium into the view model and the
 * billing preference.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.messaging.FirebaseMessaging
import com.lornetro.qibladirection.AppClasses
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.NotificationDetaileActivity
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adsutils.InterstitialAdUpdated
import com.lornetro.qibladirection.adsutils.InterstitialMain
import com.lornetro.qibladirection.adsutils.OpenApp
import com.lornetro.qibladirection.adsutils.OpenAppSplash
import com.lornetro.qibladirection.adsutils.getIsFirstTime
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.getSingleClick
import com.lornetro.qibladirection.adsutils.isAlreadyPurchased
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.loadBanner
import com.lornetro.qibladirection.adsutils.setAD_COLOR
import com.lornetro.qibladirection.adsutils.showSplashInterstitial
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.utilities.loadUMPConsent
import com.lornetro.qibladirection.billing.BillingConstants
import com.lornetro.qibladirection.billing.BillingViewModel
import com.lornetro.qibladirection.localization.LanguageActivity
import com.lornetro.qibladirection.remoteconfig.RemoteAdDetails
import com.lornetro.qibladirection.remoteconfig.RemoteClient
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.viewmodels.MainViewModel
import com.lornetro.qibladirection.viewmodels.SplashViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.getKoin
import pk.farimarwat.anrspy.agent.ANRSpyListener
import pk.farimarwat.anrspy.models.MethodModel

class SplashActivity : BaseClass(), CoroutineScope by MainScope() {

    companion object {
        /**
         * Static, so it outlives this activity; it is set to true only inside the consent callback
         * when privacy options are required, and nothing in this class sets it back to false.
         */
        var showIcon = false // Initially set to false
        /**
         * Static; each onCreate overwrites it from the "notificationID" extra, which is -1 when
         * absent, and navigateToNextScreen opens the prayer notification path only when it is
         * above 0.
         */
        var prayerId = -1

    }

    /**
     * True when remote config chose the splash app-open ad; the start button then shows that ad
     * instead of the splash interstitial. It stays false when neither ad is enabled.
     */
    private var isAppOpen = false
    var isAutoAdsRemoved = false
    var splashInterstitial: RemoteAdDetails? = null
    var tvPolicy: TextView? = null
    var TAG = "SplashScreen"
    private val splashViewModel: SplashViewModel = getKoin().scopeRegistry.rootScope.get()

    val mainViewModel: MainViewModel = getKoin().scopeRegistry.rootScope.get()

    /**
     * Milliseconds before the progress bar gives way to the start button; purchased users get 0.
     */
    var TIME_TO_WAIT: Long = 7000

    /**
     * Resolved from the Koin root scope on first use, which is the setObserver call at the top of
     * onCreate.
     */
    val billingViewModel: BillingViewModel by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) { getKoin().scopeRegistry.rootScope.get() }

    val tinyDB by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().scopeRegistry.rootScope.get<TinyDB>()
    }


    private var mCallback: ANRSpyListener = object : ANRSpyListener {
        override fun onReportAvailable(methodList: List<MethodModel>) {
        }

        override fun onAnrDetected(
            details: String,
            stackTrace: Array<StackTraceElement>,
            packageMethods: List<String>?
        ) {

        }

        override fun onAnrStackTrace(stackstrace: Array<StackTraceElement>) {
        }

        override fun onWait(ms: Long) {
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Cleared while the splash is showing; only navigateToNextScreen sets it back to true.
        OpenApp.showOpenAd = false
        // Read on every creation, so the static value always reflects the intent that started this
        // instance.
        prayerId = intent.getIntExtra("notificationID", -1)
        // Registered before the layout so purchase results can update the premium flags as early
        // as possible.
        setObserver()
        // Cleared here and recreated below only when remote config enables appOpenAd.
        AppClasses.appOpenManager = null
        // The token is only logged, and only when the task succeeds.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result
                Log.e("Token", token)
            }
        }



        setContentView(R.layout.activity_splash)
        ExtFunctions.printLog(TAG, "Splash Screen Displayed")
        tvPolicy = findViewById(R.id.tvPolicy)



        // Launch counter, for example a stored 4 becomes 5 and is written back.
        var counter = mainViewModel.repository.usageCount()
        counter++
        mainViewModel.repository.setUsageCount(counter)
        println("counter///$counter")

        Runtime.getRuntime().gc()

        // runCatching keeps a missing needle view or animation error from aborting the rest of
        // onCreate.
        runCatching {
            findViewById<ImageView>(R.id.ivLogoNeedle)?.AnimateNeedle()
        }
        // Purchased users skip the ad area and see the start button at once.
        if (isAlreadyPurchased(this)) {
            findViewById<ConstraintLayout>(R.id.ads_layout)
                ?.visibility = View.INVISIBLE

            findViewById<ProgressBar>(R.id.progressBar).visibility =
                View.GONE
            findViewById<Button>(R.id.btnLetsStart)?.visibility =
                View.VISIBLE
            TIME_TO_WAIT = 0
        }

        if (!isAlreadyPurchased(this)) {
            // Consent is requested only for users who have not purchased.
            loadUMPConsent(this) {
                val consentInformation: ConsentInformation =
                    UserMessagingPlatform.getConsentInformation(this@SplashActivity)

                // Check if the user is required to respond to a consent form
                if (consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                    showIcon = true  // Only show icon if required
                }

            }
        }


        // The delay is captured now, so later changes to TIME_TO_WAIT do not shorten this posted
        // task; the observer below reveals the button directly instead. myLooper is non-null
        // because onCreate runs on the main thread.
        Handler(Looper.myLooper()!!).postDelayed({
            findViewById<ProgressBar>(R.id.progressBar).visibility =
                View.GONE
            findViewById<Button>(R.id.btnLetsStart)?.visibility =
                View.VISIBLE
        }, TIME_TO_WAIT
        )



        // When the repository reports ads removed, the billing preference is persisted as true and
        // the button is shown right away.
        splashViewModel.dataRepositry.isAutoAdsRemoved().observe(this, { isAutoAdsRemoved ->
            if (isAutoAdsRemoved) {

                val sharedPrefEditor = pref.edit()
                sharedPrefEditor.putBoolean(BillingConstants.billingPrefKey, true)
                sharedPrefEditor.apply()

                findViewById<ConstraintLayout>(R.id.ads_layout)
                    ?.visibility = View.INVISIBLE

                findViewById<ProgressBar>(R.id.progressBar).visibility =
                    View.GONE
                findViewById<Button>(R.id.btnLetsStart)?.visibility =
                    View.VISIBLE
                TIME_TO_WAIT = 0
            }
        })

        // runBlocking holds the main thread until its block completes.
        runBlocking {

            RemoteClient.getSplashRemoteConfig { remoteConfigModel ->


                splashViewModel.remoteConfigModel = remoteConfigModel
                // The config is stored in both the view model and the repository so that readers
                // of either one see the same values.
                splashViewModel.dataRepositry.remoteConfigModel = remoteConfigModel
                setAD_COLOR(remoteConfigModel.adColor.adColor)

                splashViewModel.remoteConfigModel?.let {

                    // Load Splash Interstitial Ad
                    splashInterstitial = it.splashInterstitial

                    // Load App Open Ad or Splash Interstitial Ad
                    if (it.splashAppOpen.show) {
                        // The app-open ad and the splash interstitial exclude each other: the
                        // interstitial is loaded only when the app-open ad is off.
                        OpenAppSplash.getInstance().loadAndShowOpenAd(this@SplashActivity) {
                        }
                        isAppOpen = true
                    } else {
                        // Load Splash Interstitial Ad if splash open ad is not shown
                        if (splashInterstitial?.show == true) {

                            InterstitialAdUpdated.getInstance()
                                .loadInterstitialAd(this@SplashActivity)
                            isAppOpen = false
                        }
                    }

                    // Load Main Interstitial Ad
                    if (it.mainInterstitial.show) {

                        // The preloaded main interstitial is given the time value from
                        // showTimeBaseAds.
                        InterstitialMain.getInstance()
                            .loadInterstitialAd(this@SplashActivity, it.showTimeBaseAds.time)
                    }

                    // Load App Open Ad
                    if (it.appOpenAd.show) {
                        // Built on the application object, so it is not tied to this activity's
                        // lifetime.
                        val context = AppClasses.context as AppClasses
                        AppClasses.appOpenManager = OpenApp(context)

                    }

                    // Load Banner/Native Ad
                    val splashScreenNative = it.splashScreenNative
                    val splashScreenBanner = it.splashScreenBanner

                    Log.d(TAG, "onCreate: " + splashInterstitial?.show)
                    Log.d("sdsfd", splashScreenNative.show.toString())

                    // In the ad area a native ad wins over a banner; with neither, or with ads
                    // removed, the area is made invisible.
                    if (!splashViewModel.isAutoAdsRemoved()) {
                        if (splashScreenNative.show) {
                            println("insplashshouldshow/////////");
                            findViewById<ConstraintLayout>(R.id.ads_layout)?.visibility =
                                View.VISIBLE
                            findViewById<FrameLayout>(R.id.layoutNativeContainer)?.visibility =
                                View.VISIBLE
                            findViewById<FrameLayout>(R.id.ad_view_container)?.visibility =
                                View.GONE
                            // The success callback shows the button whenever a result arrives,
                            // even a null one, so a failed ad never blocks the user.
                            getNativeAdObject(
                                this@SplashActivity,
                                "SplashScreenNative",
                                0,
                                getString(R.string.nativeAdSplash),
                                "",
                                0,
                                {
                                    (findViewById<Button>(R.id.btnLetsStart))?.visibility =
                                        View.VISIBLE
                                    (findViewById<ProgressBar>(R.id.progressBar)).visibility =
                                        View.GONE
                                    it?.let { nativead ->
                                        if (nativead is NativeAd && !splashViewModel.isAutoAdsRemoved()) {
                                            var adView =
                                                LayoutInflater.from(applicationContext)
                                                    .inflate(
                                                        R.layout.admob_native_medium, null
                                                    ) as NativeAdView
                                            val container = findViewById<FrameLayout>(
                                                R.id.layoutNativeContainer
                                            )

                                            container?.let { adContainer ->
                                                println("incontainor/////////");
                                                populateAdmobNativeAdView(
                                                    nativead, adView, adContainer
                                                )
                                                adContainer.visibility = View.VISIBLE
                                                (findViewById<ProgressBar>(R.id.progressBar)).visibility =
                                                    View.GONE
                                                (findViewById<Button>(R.id.btnLetsStart))?.visibility =
                                                    View.VISIBLE
                                            }

                                            (findViewById<ProgressBar>(R.id.progressBar)).visibility =
                                                View.GONE
                                            (findViewById<Button>(R.id.btnLetsStart))?.visibility =
                                                View.VISIBLE
                                        }
                                    }
                                },
                                {})
                        } else if (splashScreenBanner.show) {
                            findViewById<FrameLayout>(R.id.ad_view_container)?.visibility =
                                View.VISIBLE
                            // The shimmer runs as a placeholder while the banner loads into its
                            // container.
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).startShimmer()
                            loadBanner(
                                this@SplashActivity,
                                getString(R.string.banner_id_splash),
                                findViewById<FrameLayout>(R.id.ad_view_container),
                                findViewById<FrameLayout>(R.id.layoutNativeContainer)
                            )
                        } else {
                            findViewById<ConstraintLayout>(R.id.ads_layout)?.visibility =
                                View.INVISIBLE
                        }

                    } else {
                        findViewById<ConstraintLayout>(R.id.ads_layout)?.visibility =
                            View.INVISIBLE
                    }
                }
            }
        }

        splashViewModel.premiumScreenData()
        runCatching {
            makeLinkClickable(tvPolicy)
        }


        // Taps are ignored while getSingleClick reports true; each accepted tap calls
        // isSingleClick(2000).
        findViewById<Button>(R.id.btnLetsStart)?.setOnClickListener {
            if (getSingleClick().not()) {
                isSingleClick(2000)
                ExtFunctions.printLog(TAG, "Get Started Button Clicked")
                // The full-screen ad is attempted only when ads apply and a network is connected;
                // otherwise the tap navigates directly.
                if (!splashViewModel.isAutoAdsRemoved() && ExtFunctions.isNetworkConnected(this)) {

                    if (isAppOpen) {
                        // Navigation waits for the ad callback, so the next screen opens after the
                        // ad closes.
                        OpenAppSplash.getInstance().showOpenAd(this) {
                            navigateToNextScreen()
                        }
                    } else {
                        showSplashInterstitial(this) {
                            navigateToNextScreen()
                        }
                    }
                } else {

                    navigateToNextScreen()
                }
            }

        }

// Perform DB check and initialization if needed
        if (splashViewModel.dataRepositry.qiblaPrefrences.chkDbVersion() <= 19) {
            // If the database version is less than or equal to 19, set it to false
            splashViewModel.dataRepositry.qiblaPrefrences.isDatabaseCopied = false
        }
        if (!splashViewModel.dataRepositry.qiblaPrefrences.isDatabaseCopied) {
            initializeDB()
        }

    }

    private fun initializeDB() {
        // This runs on the activity's own scope, so the cancel in onPause also cancels a copy that
        // is still running. Failures are only printed, and isDatabaseCopied is not changed here.
        launch(Dispatchers.IO) {
            runCatching {
                val dbManager = splashViewModel.dataRepositry.dbManager
                dbManager?.createDataBase()
                dbManager?.close()
            }.onFailure { ex ->
                ex.printStackTrace()

            }.onSuccess {
                Log.d("db_status", "succesfull initlized")

            }
        }
    }


    private fun makeLinkClickable(textView: TextView?) {
        textView?.run {
            // Without this movement method, links in the policy text would not respond to taps.
            movementMethod = LinkMovementMethod.getInstance()

        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling the MainScope ends all coroutines launched from this activity, and the scope
        // accepts no new jobs afterwards.
        cancel()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Branches are checked in order and the first match wins. For example, a first-run user who
     * also has a notification pending still goes to LanguageActivity.
     */
    private fun navigateToNextScreen() {
        OpenApp.showOpenAd = true
        if (getIsFirstTime(this)) {
            val intent = Intent(this, LanguageActivity::class.java)
            startActivity(intent)
            finish()
        } else if (tinyDB.getBoolean(Constants.keyNewNotificationReceived, false)) {
            // This is the only branch that does not call finish, so the splash stays on the back
            // stack.
            val intent = Intent(this, NotificationDetaileActivity::class.java)
            startActivity(intent)

        } else if (prayerId > 0) {

            val intent = Intent(this, MainActivity::class.java).apply {
                putExtra("CustomNotification", true)
                // The intent extra is read again here; it holds the same value stored in prayerId.
                putExtra("prayer_id", getIntent().getIntExtra("notificationID", -1))
            }
            startActivity(intent)
            finish()
        } else if (getIntent().getBooleanExtra(Constants.KEY_IS_QURAN_TRACKER, false)) {
            startActivity(
                Intent(AppClasses.context, MainActivity::class.java).putExtra(
                    "quranTracker",
                    true
                )
            )
            finish()
        } else if (isAlreadyPurchased(this).not()) {
            // Users who have not purchased see the premium screen before the main screen.
            val intent = Intent(this, PremiumScreenActivity::class.java)
            intent.putExtra("isFromSplash", true)
            startActivity(intent)
            finish()
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("isFromSplash", true)
            startActivity(intent)
            finish()
        }
    }

    fun ImageView.AnimateNeedle() {
        // One full turn about the view's centre.
        val rotateAnimation = RotateAnimation(
            0F,
            360F,
            Animation.RELATIVE_TO_SELF,
            0.5F,
            Animation.RELATIVE_TO_SELF,
            0.5F,
        )
        rotateAnimation.apply {
            startOffset = 0
            duration = 1400
            // fillAfter keeps the final rotation after the animation ends, and the end callback
            // then swaps in the needle drawable.
            fillAfter = true
            setInterpolator(
                this@SplashActivity,
                android.R.anim.decelerate_interpolator
            )
        }
        startAnimation(rotateAnimation)
        // Attaching the listener after start still works because callbacks are delivered later on
        // the main thread.
        rotateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                setImageResource(R.drawable.ic_kaba_neddle)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Finishes every activity in the task, not just this one.
        finishAffinity()
    }

    private fun setObserver() {
        // Any subscription SKU that can no longer be purchased marks the user premium and stops
        // the loop. A purchasable SKU sets premium to false first, so the order matters: [weekly
        // purchasable, monthly owned] gives false and then true.
        billingViewModel.subSkuDetailsListLiveData.observe(this) { skuDetailList ->

            for (skuDetail in skuDetailList) {

                Log.d("Sku", skuDetail.sku.toString())

                if (skuDetail.sku == BillingConstants.SUBSCRIBE_WEEKLY_PACKAGE || skuDetail.sku == BillingConstants.SUBSCRIBE_MONTHLY_PACKAGE || skuDetail.sku == BillingConstants.SUBSCRIBE_YEARLY_PACKAGE) {

                    if (skuDetail.canPurchase) {

                        setPremium(false)

                    } else {

                        Log.d("subscribed", skuDetail.sku)
                        setPremium(true)
                        break
                    }
                }

            }

            // This observer is registered inside the subscription callback, so each emission of
            // the subscription list adds another observer.
            billingViewModel.inAppSkuDetailsListLiveData.observe(this@SplashActivity) { inappSkuDetail ->

                inappSkuDetail.forEachIndexed { _, augmentedSkuDetail ->
                    Log.d("Sku", augmentedSkuDetail.sku.toString())

                    if (augmentedSkuDetail.sku == BillingConstants.LIFE_TIME) {
                        // A lifetime SKU that cannot be purchased means it is owned; this path
                        // only ever sets premium to true.
                        if (!augmentedSkuDetail.canPurchase) {
                            Log.d("Sku", augmentedSkuDetail.sku.toString())

                            setPremium(true)

                        }
                    }
                }
            }

        }
    }

    /**
     * Keeps the premium flag, the ads-removed flag and the billing preference in step. apply
     * writes the preference asynchronously.
     */
    fun setPremium(value: Boolean = false) {
        splashViewModel.setPremiumUser(value)
        splashViewModel.setAutoAdsRemoved(value)
        var sharedPrefEditor = pref.edit()
        sharedPrefEditor.putBoolean(BillingConstants.billingPrefKey, value)
        sharedPrefEditor.apply()

    }
}
