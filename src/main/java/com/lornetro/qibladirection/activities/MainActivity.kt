/*
 * Runs the app's home dashboard. It fills a RecyclerView feed with today's prayer times and one
 * daily dua, name, ayah, tasbeeh and search topic, shows both dates, and turns a compass dial
 * toward fixed Kaaba coordinates. A location can come from preferences, from the location dialog
 * (current position or a city typed against the local database) or from live observers. Every one
 * of those paths ends in updateLocation, which recomputes the bearing and sets lockCheck, and
 * onRotationUpdate reads lockCheck to choose how to animate. Most taps store a target in
 * actionIntent, bump adCount and let showTimeBasedOrOddInterstitial call displayNextScreen.
 */
package com.lornetro.qibladirection.activities

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.database.Cursor
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidisland.ezpermission.EzPermission
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.messaging.FirebaseMessaging
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.MainAdapter
import com.lornetro.qibladirection.adapters.SalahAdapter
import com.lornetro.qibladirection.adsutils.checkAndRequestPermissionsPermissionX
import com.lornetro.qibladirection.adsutils.checkPermission
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.getSingleClick
import com.lornetro.qibladirection.adsutils.isAlreadyPurchased
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.setIsFirstTime
import com.lornetro.qibladirection.adsutils.setOnPermissionRequest
import com.lornetro.qibladirection.adsutils.showTimeBasedOrOddInterstitial
import com.lornetro.qibladirection.callbacklistener.MagAccelListener
import com.lornetro.qibladirection.callbacklistener.MainItemClickListener
import com.lornetro.qibladirection.callbacklistener.RotationUpdateListener
import com.lornetro.qibladirection.helper.AlarmHelper
import com.lornetro.qibladirection.localization.LanguageActivity
import com.lornetro.qibladirection.models.AyaOfDay
import com.lornetro.qibladirection.models.DuaModel
import com.lornetro.qibladirection.models.LocationModel
import com.lornetro.qibladirection.models.MainItem
import com.lornetro.qibladirection.models.PrayerModel
import com.lornetro.qibladirection.models.TasbeehModel
import com.lornetro.qibladirection.models.TopicList
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.prefrences.QiblaPrefrences
import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import com.lornetro.qibladirection.ramazanModule.MonthlyCalendar
import com.lornetro.qibladirection.remoteconfig.RemoteClient
import com.lornetro.qibladirection.settings.SettingActivity
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.ExtFunctions.hideSoftKeyboard
import com.lornetro.qibladirection.utilities.ExtFunctions.initializeBottomSheetDialog
import com.lornetro.qibladirection.utilities.ExtFunctions.isLocationEnabled
import com.lornetro.qibladirection.utilities.ExtFunctions.isNetworkConnected
import com.lornetro.qibladirection.utilities.ExtFunctions.loadColor
import com.lornetro.qibladirection.utilities.ExtFunctions.printLog
import com.lornetro.qibladirection.utilities.ExtFunctions.saveDate
import com.lornetro.qibladirection.utilities.ExtFunctions.showExit
import com.lornetro.qibladirection.utilities.ExtFunctions.showShortToast
import com.lornetro.qibladirection.utilities.LocationUtil
import com.lornetro.qibladirection.utilities.Util
import com.lornetro.qibladirection.viewmodels.LocationViewModel
import com.lornetro.qibladirection.viewmodels.MainViewModel
import com.lornetro.qibladirection.viewmodels.SplashViewModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.atan2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext
import org.jetbrains.anko.browse
import org.jetbrains.anko.share
import org.joda.time.DateTime
import org.koin.android.ext.android.inject
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Besides the drawer callback, the class receives rotation matrices through onRotationUpdate and
 * acts as a CoroutineScope (Main plus parentJob). As SalahAdapter.OnItemClickListener it gets
 * onButtonClick, which asks for location permission.
 */
class MainActivity : BaseClass(), NavigationView.OnNavigationItemSelectedListener, RotationUpdateListener,
    CoroutineScope, SalahAdapter.OnItemClickListener {
    /**
     * True while imageViewPointer shows blank_pin. setComapsswithLocation checks it to put the
     * real pin image back once, then clears it, so the image is not reset on every sensor tick.
     */
    var chkBlankPin = false
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null
    private var mSensorManager: SensorManager? = null
    /**
     * Drawable id of the pin that matches the current dial, taken from dialPinArray in setDial. It
     * stays zero until setDial runs, and the pin is only restored when it is above zero.
     */
    var imgPointerResrc = 0
    var tvGeoDate: TextView? = null
    var tvIslamicDate: TextView? = null
    /**
     * Pending destination shared by all ad-gated clicks. It is assigned first and read later by
     * displayNextScreen, possibly after an interstitial closes. It must therefore be set before
     * showTimeBasedOrOddInterstitial is called, and a later click replaces it.
     */
    var actionIntent: Intent? = null
    /**
     * Running count of ad-gated taps on this screen. Each handler increments it before passing it
     * to showTimeBasedOrOddInterstitial, so the helper sees 1, 2, 3 and so on.
     */
    private var adCount = 0
    /**
     * Read from the isFromSplash intent extra. It gates the notification permission request in
     * onCreate and the location start in onStart.
     */
    var isFromSplash = false
    private var isGPSEnabled = false
    var isInterstitialEnabled = false
    var isPremium = false
    /**
     * Last fix delivered by either location observer. The dialog's current-location button
     * reverse-geocodes it and does nothing while it is still null.
     */
    var latestLocation: Location? = null
    /**
     * Coordinates of the chosen place in degrees. onCreate seeds them from preferences,
     * updateLocation overwrites them, and getBearing reads them.
     */
    var latitude = 0.0
    var longitude = 0.0
    var list_content: RecyclerView? = null
    /**
     * Switched to true by updateLocation. From then on onRotationUpdate uses the bearing-aware
     * animation, and setDial stops forcing the blank pin.
     */
    var lockCheck = false
    /**
     * Index of today's search topic. Like the other daily positions, onCreate rerolls it once per
     * calendar day and otherwise reads it back from preferences.
     */
    var searchPosition = 0
    var geocoder: Geocoder? = null
    val dataManager: DataManager by inject()

    /**
     * Fetched directly from Koin's root scope while the activity object is being built, so this
     * instance is not held in the activity's ViewModelStore, unlike locationViewModel.
     */
    val mainViewModel: MainViewModel = getKoin().scopeRegistry.rootScope.get<MainViewModel>(
        MainViewModel::class,
        null,
        null
    )
    private val splashViewModel: SplashViewModel = getKoin().scopeRegistry.rootScope.get<SplashViewModel>(
        SplashViewModel::class,
        null,
        null
    )
    /**
     * Activity-scoped ViewModel from Koin's viewModel delegate. Only setLocation observes its
     * location LiveData.
     */
    private val locationViewModel: LocationViewModel by viewModel()
    var TAG = "MainActivity_Events"
    /**
     * Date saved on the previous launch. onCreate compares it with currentDate to decide whether
     * the daily cards get new random indices.
     */
    private var savedDate: String = ""
    private var currentDate: String = ""
    var namesList: Array<String> = arrayOf()
    var duaMainList: ArrayList<DuaModel> = ArrayList()
    var salahList: ArrayList<PrayerModel> = ArrayList()
    var searchTopicList: ArrayList<TopicList> = ArrayList()
    var tasbeehList: ArrayList<TasbeehModel> = ArrayList()
    var tasbeehModel: TasbeehModel = TasbeehModel()
    /**
     * Feed row wrapping tasbeehModel with type 4. updateTasbeehData rebuilds it and swaps it into
     * itemList at the matching index.
     */
    var tasbeehItem: MainItem = MainItem(tasbeehModel, 4)
    var translationList: ArrayList<String> = ArrayList()
    /**
     * Parallel to translationList. ayaPosition indexes both lists, so the Arabic text and the
     * translation of one ayah must sit at the same index.
     */
    var ArabicList: ArrayList<String> = ArrayList()

    //mag acceleroMeter
    private lateinit var mMagAccel: MagAccelListener
    /**
     * English defaults that onCreate replaces with localized strings before any row is built. This
     * array and the two below are read by the same index as the timings list, so each needs at
     * least as many entries as loadNamazTimings returns.
     */
    var prayerNames: Array<String> =
        arrayOf<String>(
            "Fajar", "Sunrise", "Dhuhr", "Asar", "Maghrib", "Esha"
        )
    var prayerBg: Array<Int> = arrayOf(
        R.drawable.bg_ad_btn, R.drawable.bg_ad_btn, R.drawable.bg_ad_btn
        , R.drawable.bg_ad_btn, R.drawable.bg_ad_btn, R.drawable.bg_ad_btn
    )
    var prayerIcon: Array<Int> = arrayOf(
        R.drawable.ic_fajar, R.drawable.ic_maghrib, R.drawable.ic_duhar
        , R.drawable.ic_asar, R.drawable.ic_maghrib, R.drawable.ic_ishaa
    )

    /**
     * Default positions, used only until onCreate either loads or rerolls them.
     */
    var ayaPosition: Int = 1
    var duaPosition: Int = 1
    var namePostion: Int = 1
    var tasbeehPosition: Int = 1
    /**
     * Job behind coroutineContext. Every launch on this activity becomes its child and is
     * cancelled with it in onDestroy.
     */
    private var parentJob = Job()

    //alarms
    val alarmHelper: AlarmHelper by inject()

    //Preferences
    val qiblaPrefrences: QiblaPrefrences by inject()
    val mSurhaPrefrences: SurhaPrefrences by inject()
    var itemClickCount = 1
    /**
     * Shared 12-hour pattern. Parsing both a stored timing and the formatted clock time with it
     * places them on the same base day, so the comparison looks only at time of day.
     */
    val TIME_FORMATE = "hh:mm a"
    /**
     * One-based dial choice loaded from compasDailPrefrences. setDial subtracts one to index
     * dialArray and dialPinArray.
     */
    var compasDailValue = 1

    //adapter
    var mainAdapter: MainAdapter? = null
    /**
     * Qibla bearing in whole degrees clockwise from north. updateLocation writes it via
     * getBearing, and setComapsswithLocation reads it.
     */
    var bearingDegree = 0f

    /**
     * Rows handed to mainAdapter. onCreate appends salah (type 3), dua (6), name (5), ayah (7),
     * tasbeeh (4) and search topic (8) in that order, each only when its source list is not empty.
     */
    var itemList: ArrayList<MainItem> = ArrayList()
    /**
     * Bottom navigation handler. Every branch except dashbordFragment1 uses the same click gate:
     * nothing happens while getSingleClick() is true, otherwise isSingleClick(1000) is called
     * before acting, so a quick second tap is dropped. Every known item returns true so the
     * selection sticks.
     */
    private var navigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.qiblaFragment -> {
                    if (!getSingleClick()) {
                        isSingleClick(1000)
                        actionIntent = Intent(this@MainActivity, QiblaActivity::class.java)
                        actionIntent?.putExtra("keyType", true)
                        // With ads enabled, the screen opens from the interstitial helper's
                        // callback. With ads removed it opens at once. The same split appears in
                        // every ad-gated handler below.
                        if (!isAdRemoved) {
                            adCount = adCount + 1
                            showTimeBasedOrOddInterstitial(this, adCount) {
                                displayNextScreen()
                            }
                        } else {
                            displayNextScreen()
                        }
                    }
                    true
                }
                R.id.salahFragment -> {
                    if (!getSingleClick()) {
                        isSingleClick(1000)
                        actionIntent = Intent(this@MainActivity, SalahActivity::class.java)
                        if (!isAdRemoved) {
                            adCount = adCount + 1
                            showTimeBasedOrOddInterstitial(this, adCount) {
                                displayNextScreen()
                            }
                        } else {
                            displayNextScreen()
                        }
                    }
                    true
                }
                R.id.quranFragment -> {
                    if (!getSingleClick()) {
                        isSingleClick(1000)
                        // The Quran tab does not fill actionIntent here. loadNextScreen builds the
                        // intent and opens it, so the callback needs no stored target.
                        if (!isAdRemoved) {
                            adCount = adCount + 1
                            showTimeBasedOrOddInterstitial(this, adCount) {
                                loadNextScreen(QuranActivity::class.java)
                            }
                        } else {
                            loadNextScreen(QuranActivity::class.java)
                        }
                    }
                    true
                }
                R.id.moreFragment -> {
                    if (!getSingleClick()) {
                        isSingleClick(1000)
                        actionIntent = Intent(this@MainActivity, MoreFeatureActivity::class.java)
                        if (!isAdRemoved) {
                            adCount = adCount + 1
                            showTimeBasedOrOddInterstitial(this, adCount) {
                                displayNextScreen()
                            }
                        } else {
                            displayNextScreen()
                        }
                    }
                    true
                }
                // On the dashboard item itself, all items are unchecked, so no tab appears
                // selected while the home screen is shown.
                R.id.dashbordFragment1 -> {
                    findViewById<BottomNavigationView>(R.id.bottomNavigation).uncheckAllItems()
                    true
                }
                else -> false
            }
        }

    private val rotationSpeed = 20.0f // Rotation speed in degrees per second
    private var currentAngle = 0f
    private val handler = Handler()
    /**
     * Each run turns the milliseconds since startTime into an angle at rotationSpeed and wraps it
     * into 0 to 360. It then forces the options menu to redraw and reposts itself 50 ms later.
     * Example: 2500 ms elapsed gives 20 * 2500 / 1000 = 50; 19000 ms gives 380, kept as 20.
     */
    private val updateRotation = object : Runnable {
        override fun run() {
            val elapsed = System.currentTimeMillis() - startTime
            val angle = rotationSpeed * elapsed / 1000.0f
            currentAngle = angle % 360
            invalidateOptionsMenu()
            handler.postDelayed(this, 50)
        }
    }
    /**
     * Snapshot of the saved location model. It is reread from locationPrefrences wherever it is
     * used, because the dialog and the geocoding paths can rewrite the preferences at any time.
     */
    private var locationData = LocationModel()
    val locationPrefrences: LocationPrefrences by inject()
    var addresses: List<Address> = ArrayList()
    /**
     * Request code passed to startUpdateFlowForResult, both for a new immediate update and for
     * resuming one.
     */
    private val MY_REQUEST_CODE = 999
    private var appUpdateManager: AppUpdateManager? = null


    /**
     * Builds the screen in a fixed order: permission prompt and drawer labels, date-driven daily
     * picks, feed rows, sensors, drawer and adapter, then location, dial, alarms and notification
     * routing. initAndSetAdapter must come after the feed rows, because it hands the already
     * filled itemList to the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashbord)

        // Localized labels replace the English defaults before the prayer rows below read them by
        // index.
        prayerNames =
            arrayOf<String>(
                getString(R.string.txt_fajr)
                , getString(R.string.txt_sunrise)
                , getString(R.string.txt_duhar)
                , getString(R.string.txt_asar)
                , getString(R.string.txt_maghrib)
                , getString(R.string.txt_isha)
            )

        isFromSplash = intent.getBooleanExtra("isFromSplash", false)
        setIsFirstTime(this, false)

        // Requests the Firebase Cloud Messaging token only to log whether fetching it succeeded.
        // The token value is neither logged nor kept here.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("devicetoken", "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }
            Log.d("devicetoken", "FCM registration token received")
        }

        // POST_NOTIFICATIONS is a runtime permission from API 33 onward. The request is made only
        // on the launch that comes from the splash screen, so later visits to the dashboard do not
        // prompt.
        if (Build.VERSION.SDK_INT >= 33) {
            if (isFromSplash) {
                if (!checkPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                    checkAndRequestPermissionsPermissionX(
                        this,
                        arrayListOf(android.Manifest.permission.POST_NOTIFICATIONS),
                        getString(R.string.allow_noti_permissions)
                    )
                }
            }
        }

        // Writes the version label into the action view of the drawer's versionNo item and
        // disables that item, so tapping it has no effect.
        val navView: NavigationView? = findViewById(R.id.navigationView)
        val darkModeMenuItem: MenuItem? = navView?.menu?.findItem(R.id.versionNo)

        val actionView: View? = darkModeMenuItem?.actionView
        val versionCodeTextView = actionView?.findViewById<TextView>(R.id.versionTextView)
        versionCodeTextView?.text = getString(R.string.version) + ":11.5"
        darkModeMenuItem?.isEnabled = false
        val tvTapToEnlarge = findViewById<TextView>(R.id.tvTapToEnlarge)
        tvTapToEnlarge.isEnabled = true

        printLog(TAG, "Dashbord Screen Diplayed")
        if (isAlreadyPurchased(this)) {
            findViewById<CardView>(R.id.cvvv).visibility = View.GONE
        }

        // Copies the removed-ads state into the shared companion field. Click handlers and
        // initAndSetAdapter read that field instead of asking the view model again.
        isAdRemoved = mainViewModel.isAutoAdsRemoved()

        // Creates appUpdateManager and checks for an immediate update. updateManager relies on
        // this having run, because it does nothing while the manager is null.
        CheckAppUpdate()

        // Sign-out visibility is set once from the current login state. The observer below then
        // keeps it in step with later logins and sign-outs.
        var isUserLogin = mainViewModel.isUserLogin()
        val navigationView: NavigationView? = findViewById(R.id.navigationView)
        val signOutItem: MenuItem? = navigationView?.menu?.findItem(R.id.navSignOut)
        if (isUserLogin) {
            signOutItem?.isVisible = isUserLogin
            signOutItem?.isVisible = true
        } else {
            signOutItem?.isVisible = false
        }

        mainViewModel.repository.isUserLogin().observe(this) {
            val mSignOutItem: MenuItem = findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.navSignOut)
            mSignOutItem.isVisible = it
        }

        tvIslamicDate = findViewById(R.id.tvIslamicDate)
        tvGeoDate = findViewById(R.id.tvGeoDate)
        // All three date views open HijriCalender through the ad gate. The Gregorian date and the
        // date container add the FormMain extra; the Islamic date opens it without that extra.
        tvIslamicDate?.setOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000)
                printLog(TAG, "On islamic date clicked")
                actionIntent = Intent(this@MainActivity, HijriCalender::class.java)
                if (!isAdRemoved) {
                    adCount = adCount + 1
                    showTimeBasedOrOddInterstitial(this, adCount) {
                        displayNextScreen()
                    }
                } else {
                    displayNextScreen()
                }
            }
        }
        tvGeoDate?.setOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000)
                printLog(TAG, "On Islamic date Clicked")
                actionIntent = Intent(this@MainActivity, HijriCalender::class.java).putExtra("FormMain","FormMain")
                if (!isAdRemoved) {
                    adCount = adCount + 1
                    showTimeBasedOrOddInterstitial(this, adCount) {
                        displayNextScreen()
                    }
                } else {
                    displayNextScreen()
                }
            }
        }
        findViewById<View>(R.id.dateView)?.setOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000)
                actionIntent = Intent(this@MainActivity, HijriCalender::class.java).putExtra("FormMain","FormMain")
                if (!isAdRemoved) {
                    adCount = adCount + 1
                    showTimeBasedOrOddInterstitial(this, adCount) {
                        displayNextScreen()
                    }
                } else {
                    displayNextScreen()
                }
            }
        }
        // Tapping the compass pointer opens QiblaActivity with keyType true, the same target as
        // the qibla tab.
        findViewById<ImageView>(R.id.imageViewPointer)?.setOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000)
                printLog(TAG, "On Compass Clicked")
                actionIntent = Intent(this@MainActivity, QiblaActivity::class.java).putExtra("keyType", true)
                if (!isAdRemoved) {
                    adCount = adCount + 1
                    showTimeBasedOrOddInterstitial(this, adCount) {
                        displayNextScreen()
                    }
                } else {
                    displayNextScreen()
                }
            }
        }
        // Opens QiblaActivity through the ad gate, then forwards a click to imageViewPointer. That
        // view's own handler is itself wrapped in the getSingleClick gate.
        tvTapToEnlarge?.setOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000)
                actionIntent = Intent(this@MainActivity, QiblaActivity::class.java).putExtra("keyType", true)
                if (!isAdRemoved) {
                    adCount += 1
                    showTimeBasedOrOddInterstitial(this, adCount) {
                        displayNextScreen()
                    }
                } else {
                    displayNextScreen()
                }
                printLog(TAG, "EnLarge button clicked")
                findViewById<ImageView>(R.id.imageViewPointer)?.performClick()
            }
        }


        // savedDate must be read before saveDate(this) runs, because the comparison below needs
        // the value stored on the previous launch.
        currentDate = ExtFunctions.getDate()
        savedDate = ExtFunctions.loadDate(this)
        saveDate(this)

        // On the first launch of a new day, fresh random indices are drawn and persisted. Later
        // launches that day read the stored ones back, so the daily cards stay the same until the
        // date changes.
        if (currentDate != savedDate) {
            tasbeehPosition = Util.randomTasbeeh()
            ayaPosition = Util.randomAyah()
            namePostion = Util.randomName()
            duaPosition = Util.randomDua()
            searchPosition = Util.randomSearch()
            mainViewModel.repository.qiblaPrefrences.setTasbeehRandomIndex(tasbeehPosition)
            mainViewModel.repository.qiblaPrefrences.setDailyRandomIndex(ayaPosition)
            mainViewModel.repository.qiblaPrefrences.setNameRandomIndex(namePostion)
            mainViewModel.repository.qiblaPrefrences.setDuaRandomIndex(duaPosition)
            mainViewModel.repository.qiblaPrefrences.setSearchRandomIndex(searchPosition)
        } else {
            tasbeehPosition = mainViewModel.repository.qiblaPrefrences.getTasbeehRandomIndex()
            ayaPosition = mainViewModel.repository.qiblaPrefrences.getDailyRandomIndex()
            namePostion = mainViewModel.repository.qiblaPrefrences.getRandomNameIndex()
            duaPosition = mainViewModel.repository.qiblaPrefrences.getDuaRandomIndex()
            searchPosition = mainViewModel.repository.qiblaPrefrences.getSearchRandomIndex()
        }

        namesList = with(Util) { LoadNamesList() }
        translationList = with(Util) { LoadTranslation() }
        ArabicList = with(Util) { LoadArabic() }
        //prayer times
        var prayerList = mainViewModel.loadNamazTimings()
        // Builds one PrayerModel per timing string. Example: a timing of 05:10 AM with the clock
        // at 06:00 AM gives a positive difference of 50 minutes, so the row is marked passed. At
        // 05:10 AM exactly, or earlier, the flag stays false. A string that fails to parse throws
        // into the catch, and only that row is skipped.
        if (prayerList != null) {
            salahList.clear()
            val calendar = Calendar.getInstance()
            prayerList.forEachIndexed { index, item ->
                try {
                    val sdf = SimpleDateFormat(TIME_FORMATE, Locale.ENGLISH)
                    val comingTime = sdf.parse(item)
                    val formatedCurrentTime = DateTime.now()
                    // The current time goes through getCurrentTime and back through the same
                    // formatter, so its date part matches the parsed timing and only the hours and
                    // minutes differ.
                    val finalCurrentTime = sdf.parse(getCurrentTime(calendar).toString())
                    println("formatedCurrentTime//$finalCurrentTime")
                    val passedDiff: Long?
                    var formatedCurrentTime1 = false
                    if (finalCurrentTime!= null && comingTime != null) {
                        passedDiff = finalCurrentTime.time - comingTime.time
                        if (passedDiff > 0) formatedCurrentTime1 = true
                        else if (passedDiff < 0) formatedCurrentTime1 = false
                    }
                    // prayerBg, prayerIcon and prayerNames are read by the same index, so a
                    // seventh timing would throw inside the try and be left out.
                    salahList.add(PrayerModel(prayerBg[index], prayerIcon[index], prayerNames[index], prayerList[index], formatedCurrentTime1))
                } catch (e: Exception) {
                    println(e.toString())
                }
            }
            // The prayer card wraps the salahList object itself. updateSalahTiming later refills
            // that list in place rather than replacing the row.
            itemList.add(MainItem(salahList, 3))
            mainAdapter?.notifyDataSetChanged()
        }

        duaMainList.addAll(mainViewModel.loadMainDuaList())
        if (duaMainList.isNotEmpty()) {
            // duaPosition is used as a zero-based index with no bounds check, so it must be below
            // the size of duaMainList.
            itemList.add(MainItem(duaMainList[duaPosition], 6))
        }

        //remote Config
        val remoteModel = splashViewModel.remoteConfigModel
        remoteModel?.let {
            // Kept for onCreateOptionsMenu, where true forces the premium action visible unless
            // ads have been removed automatically.
            isPremium = it.premiumScreenData.showSubscriptionScreen
        }



        //name of allah
        if (namesList.isNotEmpty())
            // The name index is applied one-based here (namePostion - 1). The other daily
            // positions are used as zero-based indices.
            itemList.add(MainItem(namesList[namePostion-1], 5))

        if (translationList.isNotEmpty()) {
            val ayahList: ArrayList<AyaOfDay> = ArrayList()
            // Only translationList is checked for emptiness, so ArabicList must be at least as
            // long at ayaPosition for this lookup to succeed.
            ayahList.add(AyaOfDay(ArabicList[ayaPosition], translationList[ayaPosition]))
            Log.d("ayah", ayahList[0].arabic.toString())
            itemList.add(MainItem(ayahList[0], 7))
        }

        tasbeehList.addAll(mainViewModel.loadTasbeehList())
        if (tasbeehList.isNotEmpty()) {
            // tasbeehPosition is used zero-based without a range check. updateTasbeehData later
            // repeats this same lookup after reloading the list.
            tasbeehModel = tasbeehList[tasbeehPosition]
            tasbeehItem = MainItem(tasbeehModel, 4)
            itemList.add(tasbeehItem)
        }

        searchTopicList.addAll(mainViewModel.loadSearchList())
        if (searchTopicList.isNotEmpty()) {
            var topicModel = searchTopicList[searchPosition]
            // versesCount of the chosen topic is overwritten with the number of topics, so the
            // card receives the list size.
            topicModel.versesCount = searchTopicList.size
            itemList.add(MainItem(topicModel, 8))
        }


        //acceleroMeter and compass initialization
        mMagAccel = MagAccelListener(this)
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mSensorManager = sensorManager
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Both reads go through the same SensorManager. The non-null assertion holds because
        // mSensorManager was assigned on the line above.
        magnetometer = mSensorManager!!.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

        // The toolbar becomes the action bar before the adapter is attached. initAndSetAdapter
        // then hands over itemList as filled above.
        initDrawer()
        initAndSetAdapter()

        // Records whether location is on. startLocationUpdates uses this to choose between the
        // stored location and live updates.
        LocationUtil(this).turnGPSOn(object : LocationUtil.OnLocationOnListener {
            override fun locationStatus(isLocationOn: Boolean) {
                isGPSEnabled = isLocationOn
            }
        })

        mainViewModel.loadTodaysDate()
        mainViewModel.geoDate.observe(this) {
            tvGeoDate?.text = it
        }

        mainViewModel.islamicDate.observe(this) {
            tvIslamicDate?.text = it
        }

        // Registers the view-model location observer and, when coordinates are stored, applies
        // them at once, so a bearing exists before any live fix arrives.
        setLocation()
        mainViewModel.currentLocation.observe(this) {
            var tvLocation = findViewById<TextView>(R.id.tvLocation)
            tvLocation?.setText(it)
        }

        compasDailValue = mainViewModel.repository.compasDailPrefrences.getDialValue()
        // setDial must run after sensors are looked up, because it falls back to blank_pin when
        // either sensor is null.
        setDial(compasDailValue)

        // clickListeners runs once directly. The callback registered with setOnPermissionRequest
        // runs it again, which attaches the location card and navigation listeners a second time.
        setOnPermissionRequest {
            Log.d("permissionClikced", "show permission")
            clickListeners()
        }
        clickListeners()

        latitude = mainViewModel.repository.locationPrefrences.getLatitude().toDouble()
        longitude = mainViewModel.repository.locationPrefrences.getLongitude().toDouble()

        // On the very first run the first-time flag is cleared and the location preferences are
        // reset to their defaults.
        if (mainViewModel.repository.locationPrefrences.getFirstTime()) {
            mainViewModel.repository.locationPrefrences.setFirstTime()
            mainViewModel.repository.locationPrefrences.setDefault()
        }
        // When the alarm count is zero, the daily reset alarm is scheduled for 12:03 am with
        // request id 55. The ayah notification is then either set to the saved hour and minute or
        // cancelled under NOTIFY_AYAH_ALARM_ID, depending on isAyahNotification.
        if (qiblaPrefrences.getAlarmCount() == 0) {
            var time = alarmHelper.setAlarmTime(12, 3, "am")
            alarmHelper.setAlarmResetTimeReciever(time, 55)
            if (mSurhaPrefrences.isAyahNotification) {

                var time = alarmHelper.setAlarmTime(mSurhaPrefrences.alarmHours, mSurhaPrefrences.alarmMints, "")
                alarmHelper.setAlarmAyahNotification(time, Constants.NOTIFY_AYAH_ALARM_ID)
            } else {
                alarmHelper.cancelAlarmAyahNotification(Constants.NOTIFY_AYAH_ALARM_ID)
            }
        }

        // Notification extras pick at most one follow-up screen, checked in this order: a custom
        // prayer notification (forwarding prayer_id, -1 when absent), a positive ayah_no (opens
        // the reader, behind the ad gate), the Quran tracker flag, then the salah tracker flag.
        val isCustomNotification = intent.getBooleanExtra("CustomNotification", false)
        if (isCustomNotification) {
            val intent = Intent(this, SalahActivity::class.java)
            intent.putExtra("CustomNotification", true)
            var prayerID = this.intent.getIntExtra("prayer_id", -1)
            intent.putExtra("prayer_id", prayerID)
            startActivity(intent)
        } else if (intent.getIntExtra("ayah_no", -1) > 0) {
            val intent = Intent(this, QuranReadActivity::class.java)
            intent.putExtra("surah_no", this.intent.getIntExtra("surah_no", -1))
            intent.putExtra("ayah_no", this.intent.getIntExtra("ayah_no", -1))
            if (!isAdRemoved) {
                adCount += 1
                showTimeBasedOrOddInterstitial(this, adCount) {
                    startActivity(intent)
                }
            } else {
                startActivity(intent)
            }
        } else if (intent.getBooleanExtra(Constants.KEY_IS_QURAN_TRACKER, false)) {
            val intent = Intent(this, QuranTrackerActivity::class.java)
            startActivity(intent)
        } else if (intent.getBooleanExtra("salahTracker", false)) {
            val intent = Intent(this, SalahTracker::class.java)
            startActivity(intent)
        }
        initializeBottomSheetDialog(this)
    }

    /**
     * launch calls with no dispatcher run on the main thread. Cancelling parentJob stops every
     * coroutine started on this activity.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob



    /**
     * Picks the bottom ad from remote config. A native ad goes in layoutIndexAdcontainer when
     * dashbordBottomNative.show is true; otherwise a banner goes in dashbordAdContainer when
     * dashbordBottomBanner.show is true; otherwise, including when ads are removed, the cvvv card
     * is hidden. Nothing happens while the repository has no config model, which is why onResume
     * may fetch the config and call this again.
     */
    private fun loadNativeAds() {
        val remoteConfigModel = mainViewModel.repository.remoteConfigModel
        remoteConfigModel?.let {
            val bottomNative = it.dashbordBottomNative
            val bottomBanner = it.dashbordBottomBanner
            val isNativeShown = bottomNative.show
            if (!isAdRemoved && isNativeShown) {
                findViewById<FrameLayout>(R.id.dashbordAdContainer)?.visibility = View.GONE
                findViewById<FrameLayout>(R.id.layoutIndexAdcontainer)?.visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()
                showNative()
            } else if (!isAdRemoved && bottomBanner.show) {
                findViewById<FrameLayout>(R.id.layoutIndexAdcontainer)?.visibility = View.GONE
                findViewById<FrameLayout>(R.id.dashbordAdContainer)?.visibility = View.VISIBLE
                showBanner()
            } else {
                findViewById<CardView>(R.id.cvvv)?.visibility = View.GONE
            }
        }
    }

    /**
     * Observes the location view model and reacts according to the stored update priority.
     * Priority 0 or an empty stored city does nothing. Priority 1 reapplies the stored
     * coordinates. Priority 2 reverse-geocodes the fix and offers the new city through
     * showNewLocationAlert when it differs from the stored one.
     */
    private fun setLocation(){

        locationViewModel.getLocationData.observe(this) { latestLocation ->
            if (latestLocation != null) {
                this.latestLocation = latestLocation
                locationData = locationPrefrences.locationModel
                var tempCountryName = ""
                val tempCity = locationData.city
                val tempLat = locationData.lat
                val tempLong = locationData.lng
                if (locationPrefrences.isFirstLaunch) {
                    locationPrefrences.setFirstLaunch()
                }
                if (locationPrefrences.getLocationUpdatePriority() != 0) {
                    if (!tempCity.isNullOrEmpty()) {
                        if (locationPrefrences.getLocationUpdatePriority() == 1) {
                            updateLocation(tempCity, tempLat!!, tempLong!!)
                        } else if (locationPrefrences.getLocationUpdatePriority() == 2) {
                            runCatching {
                                // Geocoder.getFromLocation blocks, so it runs on
                                // Dispatchers.Default and only the dialog is shown back on Main.
                                // Locality is preferred; when a result has none, its first address
                                // line is used. Any exception is printed and the fix is ignored.
                                lifecycleScope.launch(Dispatchers.Default) {
                                    try {
                                        val geocoder = Geocoder(this@MainActivity, Locale.ENGLISH)
                                        addresses = geocoder.getFromLocation(latestLocation.latitude, latestLocation.longitude, 1)
                                            ?: emptyList()
                                        if (addresses.isNotEmpty()) {
                                            tempCountryName = addresses[0].countryName ?: ""
                                            val newCityName = addresses[0].locality ?: addresses[0].getAddressLine(0)
                                            if (newCityName != tempCity) {
                                                withContext(Dispatchers.Main) {
                                                    showNewLocationAlert(
                                                        newCityName, tempCity, latestLocation.latitude,
                                                        latestLocation.longitude, TimeZone.getDefault().id
                                                    )
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Applies stored coordinates straight away when both latitude and longitude are saved.
        // This does not wait for the observer above.
        locationData = locationPrefrences.locationModel
        if (locationData.lng!= null && locationData.lat!= null) {
            val tempCity = locationData.city
            val tempLat = locationData.lat!!
            val tempLong = locationData.lng!!
            updateLocation(tempCity, tempLat, tempLong)
        }
    }



    /**
     * Shows shimmer while the ad for the bottom slot loads. A NativeAd is inflated into
     * layout_native_banner_s, stored on the view model and placed in dashbordAdContainer. A plain
     * AdView is added to the container as is. A null result hides shimmer and container. Any
     * non-native outcome clears the shared isNativeEnabled flag.
     */
    private fun showBanner() {
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()
        findViewById<FrameLayout>(R.id.dashbordAdContainer)?.visibility = View.VISIBLE
        getNativeAdObject(this, "DashboardBottomNativeBanner", 1, getString(R.string.nativeAdIndex), getString(
            R.string.bannerAdIndex
        ), 1, { o ->
            if (o != null) {
                if (o is NativeAd) {
                    findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                    findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                    mainViewModel.setBottomNative(o)
                    var adView = LayoutInflater.from(applicationContext)
                        .inflate(R.layout.layout_native_banner_s, null) as NativeAdView
                    populateAdmobNativeAdView(o, adView, findViewById(R.id.dashbordAdContainer))
                    findViewById<FrameLayout>(R.id.dashbordAdContainer)?.visibility = View.VISIBLE
                } else {
                    isNativeEnabled = false
                    if (o is AdView) {
                        findViewById<FrameLayout>(R.id.dashbordAdContainer)?.addView(o)
                    }
                }
            } else {
                isNativeEnabled = false
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                findViewById<FrameLayout>(R.id.dashbordAdContainer)?.visibility = View.GONE
            }
        }) {
            Log.d("showDashbordBanner", "failbanner")
        }
    }

    /**
     * Same flow as showBanner, but the native ad uses the admob_native_medium layout and goes into
     * layoutIndexAdcontainer. A null result hides shimmer and that container; no flag changes
     * here.
     */
    private fun showNative() {
        getNativeAdObject(this@MainActivity, "HijriCalanderNativeBanner", 0, getString(R.string.nativeAdIndex), getString(
            R.string.bannerAdIndex), 2, { o ->
            if (o != null) {
                if (o is NativeAd) {
                    findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility= View.GONE
                    findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                    var adView = LayoutInflater.from(applicationContext)
                        .inflate(R.layout.admob_native_medium, null) as NativeAdView
                    populateAdmobNativeAdView(o, adView, findViewById(R.id.layoutIndexAdcontainer))
                    findViewById<FrameLayout>(R.id.layoutIndexAdcontainer)?.visibility= View.VISIBLE
                } else if (o is AdView) {
                    findViewById<FrameLayout>(R.id.layoutIndexAdcontainer)?.addView(o)
                }
            } else {
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE
                findViewById<FrameLayout>(R.id.layoutIndexAdcontainer)?.visibility = View.GONE
            }
        }) {
            Log.d("nativeError",", fail load")
        }
    }

    /**
     * Starts whatever actionIntent holds when it runs, and does nothing while it is null.
     */
    private fun displayNextScreen() {
        actionIntent?.let { startActivity(it) }
    }

    /**
     * Tapping the location card asks for location permission when it is missing and otherwise
     * opens the location dialog. Taps on tvLocation are forwarded to the card.
     */
    private fun clickListeners() {
        findViewById<ConstraintLayout>(R.id.cardLocation).setOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000)
                printLog(TAG, "Location Button clicked")
                if (!isLocationPermissionsGranted()) {
                    askLocationPermission()
                } else {
                    showLocationDialog()
                }
            }
        }
        findViewById<TextView>(R.id.tvLocation).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cardLocation).performClick()
        }
        findViewById<BottomNavigationView>(R.id.bottomNavigation)?.setOnNavigationItemSelectedListener(navigationItemSelectedListener)
    }

    /**
     * Formats the calendar time with TIME_FORMATE in English; for example 14:05 becomes 02:05 PM.
     * The result parses back with the same pattern used for the timings.
     */
    private fun getCurrentTime(calender: Calendar): String {
        return SimpleDateFormat(TIME_FORMATE, Locale.ENGLISH).format(calender.time).toString()
    }

    /**
     * Dialog with two modes that share the local variables below. Current mode (isCurrentLocation
     * true) reverse-geocodes latestLocation into cityname, countryname, lat, lon and timezone.
     * Manual mode takes a city typed into the autocomplete box. OK saves according to the mode,
     * and the dialog closes only when a place was accepted.
     */
    private fun showLocationDialog() {
        val context: Context = this@MainActivity
        val builder = AlertDialog.Builder(context)
        val viewGroup = findViewById<ViewGroup>(R.id.content)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_location_detection, viewGroup, false)
        var isCurrentLocation = false
        var cityname = ""
        var countryname = ""
        var timezone = ""
        var lat = 0.0
        var lon = 0.0
        builder.setView(view)
        val dialog = builder.create()
        val locationimg = view.findViewById<ImageView>(R.id.ivLocation)
        val etLocation = view.findViewById<AutoCompleteTextView>(R.id.etLocation)
        val layoutLocation = view.findViewById<ConstraintLayout>(R.id.layoutLocation)
        val btnManual = view.findViewById<TextView>(R.id.tvManualLocation)
        val btnCurrent = view.findViewById<TextView>(R.id.tvCurrentLocation)
        val tvDilogLocLbl = view.findViewById<TextView>(R.id.tvDilogLocLbl)
        val btn_ok = view.findViewById<Button>(R.id.btnOk)
        // Switches to current mode and swaps the button colours. It then geocodes latestLocation
        // in a coroutine on this activity's Main scope, with only the lookup itself moved to IO.
        btnCurrent.setOnClickListener {
            val geocoder: Geocoder
            isCurrentLocation = true
            hideSoftKeyboard(context, etLocation)
            etLocation.visibility = View.GONE
            locationimg.visibility = View.GONE
            layoutLocation.visibility = View.VISIBLE
            btnCurrent.setTextColor(
                loadColor(
                    btnCurrent.context,
                    R.color.white
                )
            )
            btnManual.setTextColor(ContextCompat.getColor(btnCurrent.context, R.color.black))
            btnCurrent.setBackgroundColor(ContextCompat.getColor(btnCurrent.context, R.color.btn_bg_color))
            btnManual.setBackgroundColor(ContextCompat.getColor(btnCurrent.context, R.color.dilog_bg_color))
            geocoder = Geocoder(this, Locale.ENGLISH)
            if (latestLocation != null) {
                launch {
                val addresses: List<Address>? = try {
                    withContext(Dispatchers.IO) {
                        geocoder.getFromLocation(latestLocation!!.latitude, latestLocation!!.longitude, 1)
                    }
                } catch (throwable: kotlin.Throwable) {
                    // lookup failed, addresses stays null
                    null
                }

                lat = latestLocation!!.latitude
                lon = latestLocation!!.longitude

                if (addresses != null) {
                    try {
                        val timeZone = TimeZone.getDefault()
                        // Short display name joined directly to the zone ID. For a device set to
                        // Europe/Paris with an English locale this gives CETEurope/Paris.
                        timezone = timeZone.getDisplayName(false, TimeZone.SHORT) + timeZone.id
                        // An empty address list makes addresses[0] throw. That lands in the catch
                        // below, which shows the failure text and offers location settings when
                        // location is off.
                        cityname = addresses[0].locality
                        countryname = addresses[0].countryName
                        dataManager.setCountryName(addresses[0].countryName)
                        if (cityname == "") {
                            cityname = "Unable to find location"
                        }
                        tvDilogLocLbl?.text = "$cityname, $countryname"
                    } catch (e: kotlin.Throwable) {
                        tvDilogLocLbl.text = "Failed to find Location"
                        val tvLocation = findViewById<TextView>(R.id.tvLocation)
                        if (tvLocation != null) {
                            tvLocation.text = "Failed to find Location"
                        }
                        if (!isLocationEnabled(context)) {
                            ExtFunctions.ShowLocationSettingDialog(context)
                        }
                    }
                }
                }
            }
        }
        // Switches to manual mode, shows the keyboard and the text box, and offers location
        // settings when location is off.
        btnManual.setOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000)
                isCurrentLocation = false
                Util.showKeyboard(this)
                etLocation.visibility = View.VISIBLE
                locationimg.visibility = View.VISIBLE
                layoutLocation.visibility = View.GONE
                btnManual.setTextColor(
                    loadColor(
                        btnCurrent.context,
                        R.color.white
                    )
                )
                btnCurrent.setTextColor(
                    loadColor(
                        btnCurrent.context,
                        R.color.black
                    )
                )
                btnManual.setBackgroundColor(
                    loadColor(
                        btnCurrent.context,
                        R.color.btn_bg_color
                    )
                )
                btnCurrent.setBackgroundColor(
                    loadColor(
                        btnCurrent.context,
                        R.color.dilog_bg_color
                    )
                )
                if (!isLocationEnabled(this)) {
                    ExtFunctions.ShowLocationSettingDialog(this)
                }
            }
        }
        // Current mode saves priority 0 with the geocoded place. Manual mode validates the typed
        // text through updateCityName and saves priority 1 only when the database knows the city.
        // These priorities decide how the location observers treat later fixes.
        btn_ok.setOnClickListener {
            if (isCurrentLocation) {
                if (cityname.isNotEmpty()) {
                    locationPrefrences.setLocationUpdatePriority(0)
                    locationPrefrences.setLocation(cityname, countryname, lat.toString(), lon.toString(), timezone)
                    var tvLocation = findViewById<TextView>(R.id.tvLocation)
                    if(tvLocation!=null){
                        tvLocation.text = cityname
                    }
                    tvDilogLocLbl.text = cityname
                    // Recomputes the bearing for the geocoded coordinates. In manual mode,
                    // checkInfo has already written the new coordinates to preferences instead.
                    updateLocation(cityname, lat, lon)
                    if (dialog.isShowing)
                        dialog.dismiss()
                } else {
                    tvDilogLocLbl?.text = "Unable to find location"
                }
            } else {
                val location = etLocation.text.toString().trim()
                if (location.isNotEmpty()) {
                    if (updateCityName(location)) {
                        locationPrefrences.setLocationUpdatePriority(1)
                        hideSoftKeyboard(this, etLocation)
                        var tvLocation = findViewById<TextView>(R.id.tvLocation)
                        if(tvLocation!=null){
                            tvLocation.text = locationPrefrences.getCityName().toString()
                        }
                        tvDilogLocLbl.text = locationPrefrences.getCityName().toString()
                        if (dialog.isShowing)
                            dialog.dismiss()
                    } else {
                        tvDilogLocLbl?.text = ""
                    }
                } else {
                    tvDilogLocLbl?.text = "Unable to find location"
                }
            }
            // onResume is called directly to reload ads, dial, sensors and prayer times after a
            // change. The dialog stays open when the entry was not accepted.
            onResume()
        }
        val btn_cancel = view.findViewById<Button>(R.id.btnCancel)
        btn_cancel.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
        // The label starts with the stored city and country. loadData then attaches the city
        // suggestions to the text box.
        tvDilogLocLbl?.text = locationPrefrences.getCityName() + ", " + locationPrefrences.getCountryName()

        loadData(etLocation)
    }

    /**
     * Waits one second on the current looper, then rebuilds salahList with the same passed-or-not
     * test as onCreate and refreshes the adapter. Looper.myLooper() must not be null, which holds
     * when this is called from onResume on the main thread.
     */
    private fun updateSalahTiming() {
        Handler(Looper.myLooper()!!).postDelayed({
            val prayerList = mainViewModel.loadNamazTimings()
            salahList.clear()
            val calendar = Calendar.getInstance()
            prayerList.forEachIndexed { index, item ->
                try {
                    val sdf = SimpleDateFormat(TIME_FORMATE, Locale.ENGLISH)
                    println("comming time//$item")
                    val comingTime = sdf.parse(item)
                    val currentTime = getCurrentTime(calendar)
                    val formatedCurrentTime = sdf.parse(currentTime)
                    val passedDiff: Long?
                    var formatedCurrentTime1 = false
                    if (formatedCurrentTime!= null && comingTime != null) {
                        passedDiff = formatedCurrentTime.time - comingTime.time
                        if (passedDiff > 0) formatedCurrentTime1 = true
                        else if (passedDiff < 0) formatedCurrentTime1 = false
                    }
                    salahList.add(PrayerModel(prayerBg[index], prayerIcon[index], prayerNames[index], prayerList[index], formatedCurrentTime1))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            mainAdapter?.notifyDataSetChanged()
        }, 1000)
    }


    /**
     * Splits the typed text on commas into city and country, then checks them against the
     * database. Examples: "Paris, France" gives city Paris and country France. "A, B, C" gives
     * city "A, B" and country C. A single part leaves the country empty and four or more parts
     * give no city; checkInfo rejects both. The two-part form matches the "city, country"
     * suggestions from loadData.
     */
    fun updateCityName(name: String): Boolean {
        val locationArray = name.split(",").toTypedArray()
        val uCityName: String
        var uCountryName = ""
        when (locationArray.size) {
            1 -> uCityName = locationArray[0].trim { it <= ' ' }
            2 -> {
                uCityName = locationArray[0].trim { it <= ' ' }
                uCountryName = locationArray[1].trim { it <= ' ' }
            }
            3 -> {
                uCityName = locationArray[0].trim { it <= ' ' } + ", " + locationArray[1].trim { it <= ' ' }
                uCountryName = locationArray[2].trim { it <= ' ' }
            }
            else -> uCityName = ""
        }
        return checkInfo(uCityName, uCountryName)
    }

    /**
     * Strips apostrophes, then looks up the country code and the city row. A found city writes its
     * name, coordinates and time zone to preferences and returns true. A missing name, country or
     * row shows the correct-city toast and returns false. The database is opened on entry and
     * closed on each return path.
     */
    private fun checkInfo(cityName: String, countryName: String): Boolean {
        val locationPrefrences = mainViewModel.repository.locationPrefrences
        var myDbHelper = mainViewModel.repository.dbManager
        myDbHelper?.open()
        val uCountryName = countryName.replace("'", "").trim { it <= ' ' }
        val uCityName = cityName.replace("'", "").trim { it <= ' ' }

        if (uCityName.isNotEmpty() && uCountryName.isNotEmpty()) {
            val cursorCountry = myDbHelper?.getCountryCodes(uCountryName)

            if (cursorCountry != null && cursorCountry.moveToFirst()) {
                // The country code is saved whenever the country is found, even if the city lookup
                // below then fails.
                locationPrefrences.setCountryCode(cursorCountry.getString(cursorCountry.getColumnIndex("id")))
                cursorCountry.close()
            } else {
                cursorCountry?.close()
            }

            val cityCursor = myDbHelper?.getCityInfo(uCountryName, uCityName)

            if (cityCursor != null && cityCursor.moveToFirst()) {
                val strCityName = cityCursor.getString(cityCursor.getColumnIndex("city"))
                val strCountry = cityCursor.getString(cityCursor.getColumnIndex("country"))
                val latitude = cityCursor.getString(cityCursor.getColumnIndex("latitude"))
                val longitude = cityCursor.getString(cityCursor.getColumnIndex("longitude"))
                val mtimeZone = cityCursor.getString(cityCursor.getColumnIndex("time_zone"))
                // The location is written twice, first in the three-argument form and then in the
                // five-argument form that also carries country and time zone.
                locationPrefrences.setLocation(strCityName, latitude, longitude)
                locationPrefrences.setLocation(strCityName, strCountry, latitude, longitude, mtimeZone)
                cityCursor.close()
                myDbHelper?.close()
                return true
            } else {
                showShortToast(
                    this@MainActivity,
                    resources.getString(R.string.toast_correct_city_name)
                )
                cityCursor?.close()
                myDbHelper?.close()
            }
        } else {
            showShortToast(
                this@MainActivity,
                resources.getString(R.string.toast_correct_city_name)
            )
            myDbHelper?.close()
        }
        return false
    }

    /**
     * Builds "city, country" strings from every database row for the autocomplete box. threshold 1
     * makes suggestions appear after one typed character. Errors are swallowed, and the cursor and
     * database are closed afterwards in every case.
     */
    private fun loadData(editLocation: AutoCompleteTextView) {
        var myDbHelper = mainViewModel.repository.dbManager
        myDbHelper?.open()
        var cursor: Cursor? = null
        try {
            cursor = myDbHelper?.getAllCities()
            if (cursor != null && cursor.moveToFirst()) {
                val cities = arrayOfNulls<String>(cursor.count)
                var i = 0
                do {
                    val city = cursor.getString(cursor.getColumnIndex("city"))
                    val country = cursor.getString(cursor.getColumnIndex("country"))
                    cities[i] = "$city, $country"
                    i++
                } while (cursor.moveToNext())
                // i counts the rows actually read, so the copy has exactly that many entries.
                val finalNew = arrayOfNulls<String>(i)
                for (j in finalNew.indices) {
                    finalNew[j] = cities[j]
                }
                val adapter = ArrayAdapter(
                    this@MainActivity,
                    android.R.layout.simple_dropdown_item_1line,
                    finalNew
                )
                editLocation.threshold = 1
                editLocation.setAdapter(adapter)
            }
        } catch (e: kotlin.Throwable) {
        }
        cursor?.close()
        myDbHelper?.close()
    }

    /**
     * Eleven dial drawables, indexed by dial value minus one. dialPinArray has the same length;
     * from the seventh entry on, every pin is dial_pin_7_l.
     */
    var dialArray = arrayOf(
        R.drawable.dial_1_l, R.drawable.dial_2_l, R.drawable.dial_3_l
        , R.drawable.dial_4_l, R.drawable.dial_5_l, R.drawable.dial_6_l
        , R.drawable.dial_7_l, R.drawable.dial_8_l, R.drawable.dial_9_l
        , R.drawable.dial_10_l, R.drawable.dial_11_l
    )
    var dialPinArray =
        arrayOf(
            R.drawable.dial_pin_1_l, R.drawable.dial_pin_2_l, R.drawable.dial_pin_3_l
            , R.drawable.dial_pin_4_l, R.drawable.dial_pin_5_l, R.drawable.dial_pin_6_l
            , R.drawable.dial_pin_7_l, R.drawable.dial_pin_7_l, R.drawable.dial_pin_7_l
            , R.drawable.dial_pin_7_l, R.drawable.dial_pin_7_l
        )


    /**
     * Example: dialValue 3 selects dial_3_l and dial_pin_3_l. A value of 0 or 12 would index
     * outside both arrays. After the images are set, the pin is swapped for blank_pin until a
     * location has been applied and both sensors exist. setComapsswithLocation later restores
     * imgPointerResrc.
     */
    private fun setDial(dialValue: Int) {
        val dial = dialArray[dialValue - 1]
        imgPointerResrc = dialPinArray[dialValue - 1]

        val imgCompass = findViewById<ImageView>(R.id.imageViewCompass)

        val dialPointer = findViewById<ImageView>(R.id.imageViewPointer)
        if (dial > 0 && imgPointerResrc > 0) {
            imgCompass.setImageResource(dial)
            dialPointer.setImageResource(imgPointerResrc)
        }

        if (!lockCheck || accelerometer == null || magnetometer == null) {
            chkBlankPin = true
            dialPointer.setImageResource(R.drawable.blank_pin)
        }
        // Stores the chosen dial through the view model.
        mainViewModel.setCompassDail(dialValue)
    }

    /**
     * Every feed tap goes through the same ad gate as the other screens, using the intent supplied
     * by the adapter. With ads removed, the shared isNativeEnabled flag is cleared before the
     * adapter gets itemList.
     */
    private fun initAndSetAdapter() {
        list_content = findViewById(R.id.list_content)

        mainAdapter = MainAdapter(this, object : MainItemClickListener {
            override fun onItemClicked(actionIntent1: Intent) {
                printLog(TAG, "List Item Clicked")
                actionIntent = actionIntent1
                if (!isAdRemoved) {
                    adCount += 1
                    showTimeBasedOrOddInterstitial(this@MainActivity, adCount) { displayNextScreen() }
                } else {
                    displayNextScreen()
                }
            }
        }, this)

        if (isAdRemoved) {
            isNativeEnabled = false
        }
        mainAdapter!!.setData(itemList)
        list_content?.itemAnimator = DefaultItemAnimator()
        list_content?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        list_content?.adapter = mainAdapter!!
    }

    /**
     * Wires the toolbar as action bar, links the drawer toggle to it, and makes this activity the
     * drawer's item listener.
     */
    private fun initDrawer() {
        val toolbar = findViewById<Toolbar>(R.id.salahToolbar)
        setSupportActionBar(toolbar)

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle =
            ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        val navigationView = findViewById<NavigationView>(R.id.navigationView)
        navigationView.setNavigationItemSelectedListener(this)
        // Any emission from isAutoAdsRemoved hides the navRemoveAds item.
        mainViewModel.repository.isAutoAdsRemoved().observe(this) {
            navigationView.menu.findItem(R.id.navRemoveAds).isVisible = false
        }
    }

    /**
     * Builds the intent for the given screen into actionIntent and opens it immediately.
     */
    private fun loadNextScreen(screenName: Class<QuranActivity>) {
        actionIntent = Intent(this, screenName)
        displayNextScreen()
    }

    /**
     * The rate button's label follows the stars. At 4 or below, it reads feedback and opens the
     * feedback email. Only at 5 does it read rate_us, mark the rating as given and open the store
     * page. Untouched, appRating stays 0, so the feedback path is taken.
     */
    private fun showRatingDialog() {
        printLog(TAG, "Rating Dialog Displayed from Option Menu")
        var appRating = 0f
        val context: Context = this@MainActivity
        val builder = AlertDialog.Builder(context)
        val viewGroup = findViewById<ViewGroup>(R.id.content)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_rating_dialoge, viewGroup, false)
        builder.setView(view)
        val dialog = builder.create()
        val ratingBar = view.findViewById<AppCompatRatingBar>(R.id.ratingbar)
        ratingBar?.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
            appRating = rating
            if (appRating <= 4) {
                view.findViewById<Button>(R.id.btnRate).text = getString(R.string.feedback)
            } else {
                view.findViewById<Button>(R.id.btnRate).text = getString(R.string.rate_us)
            }
        }
        val btn_rate = view.findViewById<Button>(R.id.btnRate)
        btn_rate.setOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000)
                if (appRating <= 4) {
                    sendFeedback()
                } else {
                    mainViewModel.repository.setRatingApplied()
                    context.browse("https://play.google.com/store/apps/details?id=$packageName", false)
                }
                if (dialog.isShowing)
                    dialog.dismiss()
            }
        }
        val btn_cancel = view.findViewById<Button>(R.id.btnCancel)
        btn_cancel.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Exclusive checking on group 0 is switched off so every item can be set unchecked, then
     * switched back on. Setting items false while exclusive mode is on would leave one of them
     * checked.
     */
    fun BottomNavigationView.uncheckAllItems() {
        menu.setGroupCheckable(0, true, false)
        for (i in 0 until menu.size()) {
            menu.getItem(i).isChecked = false
        }
        menu.setGroupCheckable(0, true, true)
    }

    /**
     * Back closes an open drawer first. Only when the drawer is closed does it go to the exit
     * prompt.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            showExit(this)
        }
    }

    /**
     * Inflates the toolbar menu and sets visibility in steps, where later steps override earlier
     * ones. Premium and consent depend on isAlreadyPurchased; consent also needs
     * SplashActivity.showIcon. isPremium can then force premium visible, and removed ads finally
     * hide it. The observer hides premium again whenever the removed-ads LiveData emits true.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.dashbord_option_menu, menu)
        var rate = mainViewModel.repository.isRatingApplied()
        menu?.let {
            if (rate) {
                menu.findItem(R.id.actionLike)
            }
        }
        mainViewModel.repository.isAutoAdsRemoved().observe(this) { isAdRemoved ->
            menu?.let {
                val removeAds = menu.findItem(R.id.actionPremium)
                removeAds?.let {
                    if (isAdRemoved) {
                        removeAds.isVisible = false
                    }
                }
            }
        }

        isAlreadyPurchased(this).let {
            if (!it) {
                menu?.findItem(R.id.actionPremium)?.isVisible = false
                if (SplashActivity.showIcon) {
                    menu?.findItem(R.id.consentForm)?.isVisible = true
                } else {
                    menu?.findItem(R.id.consentForm)?.isVisible = false
                }
            } else {
                menu?.findItem(R.id.actionPremium)?.isVisible = true
                menu?.findItem(R.id.consentForm)?.isVisible = false
            }
        }
        // The menu must contain ramzanTiming with an action view holding ramadanTiming, otherwise
        // the non-null assertion throws. Tapping it opens MonthlyCalendar through the ad gate.
        val item = menu?.findItem(R.id.ramzanTiming)
        val view = item?.actionView
        val textView = view?.findViewById<ImageView>(R.id.ramadanTiming)
        textView!!.setOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000)
                if (!isAdRemoved) {
                    adCount += 1
                    showTimeBasedOrOddInterstitial(this, adCount) {
                        startActivity(Intent(this, MonthlyCalendar::class.java))
                    }
                } else {
                    startActivity(Intent(this, MonthlyCalendar::class.java))
                }
            }
        }

        if (isPremium) {
            menu?.findItem(R.id.actionPremium)?.isVisible = true
        }
        if (mainViewModel.isAutoAdsRemoved()) {
            menu?.let {
                val removeAds = it.findItem(R.id.actionPremium)
                removeAds?.let {
                    removeAds.isVisible = false
                }
            }
        }
        return true
    }


    /**
     * Handled items return true. Unknown ids fall through to the superclass, which also handles
     * the drawer toggle on the toolbar.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        when (item.itemId) {
            R.id.actionLike -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    showRatingDialog()
                }
            }
            R.id.actionShare -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    val shareContent =
                        ("I want to recommend a wonderful islamic app to locate exact Qibla direction and correct salat timings.\n"
                                + "\n" + "Download here: https://play.google.com/store/apps/details?id=" + packageName)
                    this@MainActivity.share(
                        shareContent,
                        "Share " + getString(R.string.app_name)
                    )
                }
            }
            R.id.ramzanTiming -> {
                //ramadan timing
            }


            R.id.actionPremium -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    printLog(TAG, "MainActivity Premium Button Clicked")
                    startActivity(Intent(this@MainActivity, PremiumScreenActivity::class.java))

                }
            }

            R.id.consentForm -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    // Shows the User Messaging Platform privacy options form. Any form error
                    // passed to the callback is ignored.
                    UserMessagingPlatform.showPrivacyOptionsForm(
                        this
                    ) { formError -> }
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }


    /**
     * Each drawer item opens its screen or action, most behind the getSingleClick gate. Sign-out
     * runs without the gate. The drawer is closed afterwards whichever item was chosen.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navLanguages -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    printLog(TAG, "User Language localization Option clicked from Navigation Drawer")
                    val intentLang = Intent(this, LanguageActivity::class.java)
                    startActivity(intentLang)
                }
            }
            R.id.navSettings -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    printLog(TAG, "User Settings Option clicked from Navigation Drawer")
                    val intent = Intent(this@MainActivity, SettingActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.navShare -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    printLog(TAG, "User Shared Option clicked from Navigation Drawer")
                    val shareContent =
                        ("I want to recommend a wonderful islamic app to locate exact Qibla direction and correct salat timings.\n"
                                + "\n" + "Download here: https://play.google.com/store/apps/details?id=" + packageName)
                    this@MainActivity.share(
                        shareContent,
                        "Share " + getString(R.string.app_name)
                    )
                }
            }
            R.id.navRemoveAds -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    printLog(TAG, "User Remove Ads Option clicked from Navigation Drawer")
                    val intent = Intent(this@MainActivity, PremiumScreenActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.navDisclaimer -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    showDisclamorDialog()
                }
            }
            R.id.navInstruction -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    printLog(TAG, "User Instructions Option clicked from Navigation Drawer")
                    val intent = Intent(this@MainActivity, QiblaInstructions::class.java)
                    startActivity(intent)
                }
            }
            R.id.navAboutUs -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    printLog(TAG, "User About Us Option clicked from Navigation Drawer")
                    val intent = Intent(this@MainActivity, AboutUs::class.java)
                    startActivity(intent)
                }
            }
            R.id.navFeedbac -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    printLog(TAG, "User FeedBack Option clicked from Navigation Drawer")
                    sendFeedback()
                }
            }
            R.id.navSignOut -> {
                printLog(TAG, "User SignOut Option clicked from Navigation Drawer")

                mainViewModel.repository.signOut(this)
            }
            R.id.navPrivacy -> {
                if (!getSingleClick()) {
                    isSingleClick(1000)
                    printLog(TAG, "User Privacy Option clicked from Navigation Drawer")
                    browse("http://www.vendor.example/apps/privacy-policy.html", true)
                }
            }
        }
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }


    private fun sendFeedback() {
        Util.sentEmail(this@MainActivity)
    }

    /**
     * Also runs when showLocationDialog calls it directly after OK. Everything here must be safe
     * to repeat: ads are reloaded, the dial is reapplied, sensors are re-registered, and prayer
     * rows and the tasbeeh card are refreshed.
     */
    override fun onResume() {
        super.onResume()
        if (RemoteClient.getRemoteAdSettings() == null) {
            if (isNetworkConnected(this@MainActivity)) {
                Log.d("remote", isNetworkConnected(this@MainActivity).toString())
                // runBlocking holds the main thread only until getSplashRemoteConfig returns. Its
                // callback loads the ads again on the UI thread, in addition to the loadNativeAds
                // call that follows.
                runBlocking {
                    RemoteClient.getSplashRemoteConfig {
                        runOnUiThread { loadNativeAds() }
                    }
                }
            }
        }
        loadNativeAds()
        compasDailValue = mainViewModel.repository.compasDailPrefrences.getDialValue()
        setDial(compasDailValue)

        //if any of one is not available then qibla compas work with Pin for withoutLockFunctionality
        if (accelerometer == null && magnetometer == null) {
            chkBlankPin = true
            findViewById<ImageView>(R.id.imageViewPointer).setImageResource(R.drawable.blank_pin)
        } else if (accelerometer == null) {
            chkBlankPin = true
            findViewById<ImageView>(R.id.imageViewPointer).setImageResource(R.drawable.blank_pin)
            printLog(TAG, "Can't find Qibla direction, Your device is not compatiable with it")
        } else if (magnetometer == null) {
            chkBlankPin = true
            findViewById<ImageView>(R.id.imageViewPointer).setImageResource(R.drawable.blank_pin)
            printLog(TAG, "Can't find Qibla direction, Your device is not compatiable with it")
        } else if (mSensorManager != null) {
            mSensorManager!!.unregisterListener(mMagAccel)
            mSensorManager!!.registerListener(mMagAccel, accelerometer, SensorManager.SENSOR_DELAY_GAME)
            mSensorManager!!.registerListener(mMagAccel, magnetometer, SensorManager.SENSOR_DELAY_GAME)
        }
        updateSalahTiming()
        updateTasbeehData()
        updateManager()

    }

    override fun onPause() {
        super.onPause()
        // Stops sensor delivery while the screen is not in front. onResume registers the listener
        // again.
        mSensorManager?.unregisterListener(mMagAccel)
    }

    /**
     * Runs from onResume after CheckAppUpdate has created appUpdateManager in onCreate, and does
     * nothing while it is null.
     */
    private fun updateManager() {
        appUpdateManager?.let {
            val infoTask =
                it.appUpdateInfo

            // Only resumes an update that is already in progress.
            infoTask?.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo?> {
                override fun onSuccess(appUpdateInfo: AppUpdateInfo?) {
                    if (!(appUpdateInfo == null)) {
                        if (appUpdateInfo.updateAvailability()
                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                        ) {
                            // If an in-app update is already running, resume the update.
                            try {
                                appUpdateManager?.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this@MainActivity, MY_REQUEST_CODE)
                            } catch (e: IntentSender.SendIntentException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Reloads the tasbeeh list, rebuilds tasbeehItem from the same tasbeehPosition, and replaces
     * the row of type 4 (the last one if there are several). When the list comes back empty,
     * tasbeehItem keeps its previous value and position stays 1, so that item is written to index
     * 1. itemList needs at least two rows for that.
     */
    private fun updateTasbeehData() {
        var modelList = mainViewModel.loadTasbeehList()
        var position = 1
        if (modelList != null) {
            if (modelList.isNotEmpty()) {
                tasbeehList.clear()
                tasbeehList.addAll(modelList)
                tasbeehModel = tasbeehList[tasbeehPosition]
                tasbeehItem = MainItem(tasbeehModel, 4)
                itemList.forEachIndexed { index, mainItem ->
                    if (mainItem.type == tasbeehItem.type) {
                        position = index
                    }
                }
            }
        }
        itemList.set(position, tasbeehItem)
        mainAdapter?.notifyDataSetChanged()
    }

    /**
     * Guards observeLocationUpdates, so only one observer is ever added to getLocationData however
     * often location updates are started.
     */
    private var isObservingLocation = false

    /**
     * Live-location handler used once permissions are granted. A first launch saves the geocoded
     * fix at once. Priority 1 reapplies the stored coordinates, and priority 2 geocodes and asks
     * before switching. Priority 0 or an empty stored city makes setNewLocation replace the saved
     * place with the fix.
     */
    private fun observeLocationUpdates(updateSalahTime: Boolean = false) {
        if (isObservingLocation) return
        isObservingLocation = true
        mainViewModel.getLocationData.observe(this) {latestLocation->
            try {
                Log.d("location_info","Latitude ${latestLocation.latitude} Longitude ${latestLocation.longitude}")
                if (latestLocation != null) {
                    this.latestLocation = latestLocation
                    locationData = locationPrefrences.locationModel
                    if (locationPrefrences.isFirstLaunch) {
                        locationPrefrences.setFirstLaunch()
                        setNewLocation(latestLocation)
                    }
                    var tempCountryName = ""
                    val tempCity = locationData.city
                    val tempLat = locationData.lat
                    val tempLong = locationData.lng
                    if (locationPrefrences.getLocationUpdatePriority() != 0 && !tempCity.isNullOrEmpty()) {
                        if (locationPrefrences.getLocationUpdatePriority() == 1) {
                            updateLocation(tempCity, tempLat!!, tempLong!!)
                        } else if (locationPrefrences.getLocationUpdatePriority() == 2) {
                            // Unlike the other lookups, this Geocoder uses the device locale, so
                            // city names can differ in language from the stored ones and trigger
                            // the alert.
                            geocoder = Geocoder(this)
                            runCatching {
                                launch(Dispatchers.Default) {
                                    try {
                                        addresses = geocoder?.getFromLocation(latestLocation.latitude, latestLocation.longitude, 1)
                                            ?: emptyList()
                                        if (addresses.isNotEmpty()) {
                                            tempCountryName = addresses[0].countryName ?: ""
                                            val newCityName = addresses[0].locality ?: addresses[0].getAddressLine(0)
                                            if (newCityName != tempCity) {
                                                withContext(Dispatchers.Main) {
                                                    showNewLocationAlert(
                                                        newCityName, tempCity, latestLocation.latitude,
                                                        latestLocation.longitude, TimeZone.getDefault().id
                                                    )
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    } else {
                        setNewLocation(latestLocation)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds an HTML message with the old and new city names in bold. OK applies the new
     * coordinates and saves the address captured when the dialog was built. No Thanks reapplies
     * the saved coordinates, which must both be present for the non-null assertions. The dialog
     * cannot be dismissed by tapping outside it.
     */
    fun showNewLocationAlert(cityName: String, locationCity: String, locationLat: Double, locationLong: Double, timezone: String) {
        val message = Html.fromHtml(
            (getString(R.string.new_location_detected_msg1) + " <b>" + locationCity + "</b> " + getString(R.string.to)
                    + " <b>" + cityName + "</b> " + getString(R.string.and) + " " + getString(R.string.new_location_detected_msg2) + "?")
        )
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.new_location_detected))
        builder.setMessage(message)
        builder.setCancelable(false)
        // Copies the shared list now, so a later geocode that replaces this.addresses cannot
        // change what OK saves.
        val addresses = this.addresses
        builder.setPositiveButton(getResources().getString(R.string.okay)) { _, _ ->
            updateLocation(cityName, locationLat, locationLong)
            if (addresses.isNotEmpty()) {
                locationPrefrences.setLocation(
                    if ((addresses[0].locality == null)) addresses[0].getAddressLine(0) else addresses[0].locality,
                    addresses[0].countryName,
                    locationLat.toString(), locationLong.toString(), timezone
                )
            }
        }
        builder.setNegativeButton(getResources().getString(R.string.no_thanks)) { di, _ ->
            updateLocation(locationData.city, locationData.lat!!, locationData.lng!!)
            di.dismiss()
        }
        val dialog = builder.create()
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Geocodes the fix on IO in English, saves the first address with the device time zone ID, and
     * applies its coordinates. Locality is preferred over the first address line. An empty result
     * or an exception leaves the saved place unchanged.
     */
    private fun setNewLocation(latestLocation: Location) {
        val finalLatestLocation = latestLocation
        launch(Dispatchers.IO) {
            val geocoder = Geocoder(applicationContext, Locale.ENGLISH)
            withContext(Dispatchers.IO) {
                try {
                    addresses = geocoder.getFromLocation(finalLatestLocation.latitude, finalLatestLocation.longitude, 1)
                        ?: emptyList()
                    if (addresses.isNotEmpty()) {
                        val cityName = addresses[0].locality ?: addresses[0].getAddressLine(0)
                        locationPrefrences.setLocation(
                            cityName, addresses[0].countryName,
                            finalLatestLocation.latitude.toString(), finalLatestLocation.longitude.toString(),
                            TimeZone.getDefault().id
                        )
                        updateLocation(cityName, finalLatestLocation.latitude, finalLatestLocation.longitude)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Runs on IO because getBearing writes preferences. It sets the coordinates, stores the new
     * bearing and sets lockCheck, then switches to Main only to update the location label. A null
     * city name clears the label.
     */
    private fun updateLocation(cityName: String?, lat: Double, lng: Double) {
        launch(Dispatchers.IO) {
            latitude = lat
            longitude = lng
            bearingDegree = getBearing()
            lockCheck = true
            withContext(Dispatchers.Main) {
                findViewById<TextView>(R.id.tvLocation)?.text = cityName
            }
        }
    }

    /**
     * Works out the great-circle distance and the initial course from the current coordinates to
     * the fixed Kaaba point, and stores both in preferences. Example: at latitude 0, longitude 0
     * the distance is about 4930 km and the bearing about 58 degrees.
     */
    fun getBearing(): Float {
        // 4 * atan2(1, 1) is pi. k converts radians to degrees and k2 converts degrees to radians.
        val pi = 4 * atan2(1.0, 1.0)
        val k = 180 / pi
        val k2 = pi / 180
        //convert lat,lon into Radians
        val latitude1 = latitude * k2
        val longitude1 = longitude * k2
        val latitude2 = 21.42251 * k2
        val longitude2 = 39.82616 * k2

        // Because cos(lat1 - lat2) expands to cos lat1 cos lat2 + sin lat1 sin lat2, this equals
        // sin lat1 sin lat2 + cos lat1 cos lat2 cos(lon1 - lon2), the spherical law of cosines for
        // the central angle.
        val x = Math.cos(latitude1) * Math.cos(latitude2) * (Math.cos(longitude1 - longitude2) - 1) + Math.cos(
            (latitude1 - latitude2)
        )
        // central angle between the location and the Kaaba
        val arc = Math.acos(x)
        // The arc in degrees times 60 gives minutes of arc, that is nautical miles, and 1.852
        // turns nautical miles into kilometres. One degree of arc gives 60 * 1.852 = 111.12 km.
        val distance = 60 * arc * 1.852 * k

        // Keeps the integer part with a trailing dot; for example 4929.63 is stored as "4929.".
        // The value is written only when the distance is at least 1 km.
        val vardistance = distance.toString()
        val removepoint = vardistance.split(".").toTypedArray()
        removepoint[0] = removepoint[0] + "."
        if (distance * 1000 >= 1000) {
            mainViewModel.repository.locationPrefrences.setDistance(removepoint[0])
        }

        //Finding the bearing
        var l =
            Math.acos((Math.sin(latitude2) - Math.cos(arc + latitude1 - pi / 2)) / (Math.cos(latitude1) * Math.sin(arc)) + 1)
        // The acos argument above simplifies to (sin lat2 - sin lat1 cos arc) / (cos lat1 sin
        // arc), the cosine of the initial course, giving an angle from 0 to pi. When the place
        // lies east of the Kaaba by less than pi, the course points west and is mirrored. Example:
        // 1.2 rad becomes 2pi - 1.2, about 5.083 rad or 291.25 degrees.
        if ((longitude1 - longitude2) < pi && (longitude1 - longitude2) > 0) {
            l = 2 * pi - l
        }
        l = l * k
        val bearingLocation = l.toString()
        // Drops the fraction by cutting the string at the dot, so 291.25 becomes 291.0 and 58.5
        // becomes 58.0. The angle is saved as that float's string.
        val removePoint1 = bearingLocation.split(".").toTypedArray()
        val lt = removePoint1[0].toFloat()

        val mainBearing = lt.toString()
        mainViewModel.repository.locationPrefrences.setAngle(mainBearing)
        return lt
    }

    /**
     * Only a launch that arrives from the splash screen starts location updates. It first
     * refreshes isGPSEnabled from the device setting.
     */
    override fun onStart() {
        super.onStart()
        if (isFromSplash) {
            if (isLocationEnabled(this)) isGPSEnabled = true
            startLocationUpdates()
        }
    }

    /**
     * With location off, the saved coordinates are applied if both are present. With permission
     * granted, the live observer is added. Otherwise the addresses request starts, a single
     * updateLocation observer is attached (old ones removed first), and permission is requested.
     * That observer uses locationData as last loaded, whose coordinates must be present.
     */
    private fun startLocationUpdates(updateSalahTime: Boolean = false) {
        if (!isGPSEnabled) {
            locationData = locationPrefrences.locationModel
            if(locationData.lng!=null && locationData.lat!=null) {
                val tempCity = locationData.city
                val tempLat = locationData.lat!!
                val tempLong = locationData.lng!!
                updateLocation(tempCity, tempLat, tempLong)
            }
            Log.d("location_info", "Gps is not enabled")
        } else if (isLocationPermissionsGranted()) {
            observeLocationUpdates(true)
        } else {
            mainViewModel.getAddresses()
            mainViewModel.updateLocation.removeObservers(this)
            mainViewModel.updateLocation.observe(this) {
                val tempCity = locationData.city
                val tempLat = locationData.lat!!
                val tempLong = locationData.lng!!
                updateLocation(tempCity, tempLat, tempLong)
            }
            askLocationPermission()
        }
    }

    /**
     * True only when both of the first two entries of Constants.locationPermissions are granted.
     */
    private fun isLocationPermissionsGranted(): Boolean =
        EzPermission.isGranted(this, Constants.locationPermissions[0])
                && EzPermission.isGranted(this, Constants.locationPermissions[1])

    /**
     * Branches are checked in order. Both granted starts updates. Otherwise, either one denied
     * shows the retry dialog. Only when neither of those matches is either one checked for
     * permanent denial, which opens the settings prompt.
     */
    private fun askLocationPermission() {
        EzPermission
            .with(this)
            .permissions(Constants.locationPermissions[0], Constants.locationPermissions[1])
            .request { granted, denied, permanentlyDenied ->
                when {
                    granted.contains(Constants.locationPermissions[0]) &&
                            granted.contains(Constants.locationPermissions[1]) -> {
                        startLocationUpdates(true)
                    }
                    denied.contains(Constants.locationPermissions[0]) ||
                            denied.contains(Constants.locationPermissions[1]) -> {
                        showDeniedDialog()
                    }
                    permanentlyDenied.contains(Constants.locationPermissions[0]) ||
                            permanentlyDenied.contains(Constants.locationPermissions[1]) -> {
                        showPermanentlyDeniedDialog()
                    }
                }
            }
    }

    /**
     * Offers the app's system settings page, the only place a permanently denied permission can be
     * granted again.
     */
    private fun showPermanentlyDeniedDialog() {
        AlertDialog.Builder(this).run {
            setTitle(getString(R.string.title_permission_permanently_denied))
            setMessage(getString(R.string.message_permission_permanently_denied))
            setNegativeButton(getString(R.string.not_now)) { _, _ -> }
            setPositiveButton(getString(R.string.settings)) { _, _ ->
                startActivity(EzPermission.appDetailSettingsIntent(this@MainActivity))
            }
            setOnCancelListener { }
            show()
        }
    }

    /**
     * Allow asks for both permissions again, so a user can retry until the answer becomes
     * permanent.
     */
    private fun showDeniedDialog() {
        AlertDialog.Builder(this).run {
            setTitle(getString(R.string.title_permission_denied))
            setMessage(getString(R.string.message_permission_denied))
            setNegativeButton(getString(R.string.cancel)) { _, _ -> }
            setPositiveButton(getString(R.string.allow)) { _, _ ->
                askLocationPermission()
            }
            setOnCancelListener { }
            show()
        }
    }

    /**
     * Shows the disclaimer text with a single OK button.
     */
    private fun showDisclamorDialog() {
        AlertDialog.Builder(this).run {
            setTitle(getString(R.string.title_disclamer))
            setMessage(getString(R.string.disclamer_desc))
            setPositiveButton(getString(R.string.ok)) { _, _ ->
                setOnDismissListener {
                    it.dismiss()
                }
            }
            setOnCancelListener { }
            show()
        }
    }


    /**
     * A RESULT_OK for request 101 is taken to mean location was switched on, so location updates
     * are started again. Other codes and results are ignored.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                101 -> {
                    isGPSEnabled = true
                    startLocationUpdates()
                }
            }
        }
    }

    /**
     * getOrientation puts the azimuth in radians, from -pi to pi, in f[0]. It is rounded to whole
     * degrees with 3.14159 as pi: 1.5708 gives 90 and -0.7854 gives -45. Whether a location has
     * been applied (lockCheck) picks the animation.
     */
    override fun onRotationUpdate(newMatrix: FloatArray) {
        val f = FloatArray(3)
        SensorManager.getOrientation(newMatrix, f)

        val startAngle = Math.round(f[0].toDouble() * 360 / (2 * 3.14159f)).toFloat()
        if (lockCheck) {
            setComapsswithLocation(startAngle)
        } else {
            setComapsswithoutLocation(startAngle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel() cancels the job in coroutineContext, which is parentJob, so both calls target
        // the same job.
        cancel()
        parentJob.cancel()
    }

    private var startTime: Long = 0
    /**
     * Last target angles of the three animations. Each new RotateAnimation starts from its stored
     * value, so the views turn on from where they stopped instead of jumping back to zero.
     */
    var currentDegree = 0f
    var currentDegree2 = 0f
    var currentDegree3 = 0f

    /**
     * Three one-second linear animations around each view's centre, with fillAfter keeping the end
     * angle. The dial turns to -bearing, the pointer is set relative to it, and the container
     * turns to -(azimuth - bearing). Example: azimuth 90 and bearing 58 give -58 for the dial and
     * -32 for the container.
     */
    private fun setComapsswithLocation(startAngle: Float) {
        if (chkBlankPin && imgPointerResrc > 0) {
            chkBlankPin = false
            findViewById<ImageView>(R.id.imageViewPointer).setImageResource(imgPointerResrc)
        }
        // Animate the compass image
        var ra = RotateAnimation(
            this.currentDegree, -bearingDegree,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        ra.interpolator = LinearInterpolator()
        ra.duration = 1000
        ra.fillAfter = true
        findViewById<ImageView>(R.id.imageViewCompass).startAnimation(ra)
        this.currentDegree = -bearingDegree

        // Animate the Pointer image
        ra = RotateAnimation(
            this.currentDegree2,
            -(this.currentDegree + bearingDegree) * 3.14f / 180,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        ra.interpolator = LinearInterpolator()
        ra.duration = 1000
        ra.fillAfter = true

        findViewById<ImageView>(R.id.imageViewPointer).startAnimation(ra)
        // currentDegree was just set to -bearingDegree, so this target works out to zero, and the
        // pointer stays at its zero rotation.
        this.currentDegree2 = -(this.currentDegree + bearingDegree) * 3.14f / 180

        // Animate the compass container
        ra = RotateAnimation(
            this.currentDegree3,
            -(startAngle - bearingDegree),
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        ra.interpolator = LinearInterpolator()
        ra.duration = 1000
        ra.fillAfter = true

        findViewById<ConstraintLayout>(R.id.compassContainer).startAnimation(ra)
        this.currentDegree3 = -(startAngle - bearingDegree)
    }

    /**
     * Before a location is applied, only the dial follows the azimuth, turning to -startAngle in
     * 210 ms. The pointer and container are left as they are.
     */
    private fun setComapsswithoutLocation(startAngle: Float) {
        var ra = RotateAnimation(
            currentDegree, -startAngle,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )

        ra.setDuration(210)
        ra.setFillAfter(true)
        findViewById<ImageView>(R.id.imageViewCompass).startAnimation(ra)
        currentDegree = -startAngle
    }

    /**
     * Creates the update manager and, when the Play update library reports an available update
     * that may be immediate, starts the full-screen update flow. Send errors are printed and
     * otherwise ignored.
     */
    private fun CheckAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager!!.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                    AppUpdateType.IMMEDIATE
                )
            ) {
                try {
                    appUpdateManager?.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, MY_REQUEST_CODE)
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Called from the salah list. It asks for location permission behind the same click gate as
     * other taps.
     */
    override fun onButtonClick() {
        Log.d("permissionClicked", "dfas")
        if (!getSingleClick()) {
            isSingleClick(1000)
            askLocationPermission()
        }
    }

    /**
     * Shared across all instances and read by other screens' code paths. isAdRemoved is copied
     * from the view model in onCreate. isNativeEnabled is cleared when ads are removed or the
     * bottom slot falls back from native.
     */
    companion object {
        var isAdRemoved = false
        var isNativeEnabled = true
    }
}
