/*
 * Shows the day's six prayer times for a saved or detected location, counts down to the next one,
 * and schedules daily alarms for rows whose alarm is on. Rows are first built from MainViewModel
 * in setSalahTimings. They are recomputed by PryaerTimeCalculator in getTimings whenever
 * onLocationSet or setNamazTimings supplies coordinates. getTimings then starts the countdown,
 * reloads alarm flags and re-arms alarms, in that order. Location comes from saved preferences,
 * from a dialog offering the device fix or a typed city looked up through DBManager, or from a
 * LiveData of fixes that offers to switch when the city changes. Coroutines run on Main under
 * parentJob, which onDestroy cancels along with the timer.
 */
package com.lornetro.qibladirection.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.format.Time
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidisland.ezpermission.EzPermission
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.SalahTimingsAdapter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.getSingleClick
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showTimeBasedOrEvenInterstitial
import com.lornetro.qibladirection.callbacklistener.AlarmLister
import com.lornetro.qibladirection.helper.AlarmHelper
import com.lornetro.qibladirection.helper.DBManager
import com.lornetro.qibladirection.helper.PryaerTimeCalculator
import com.lornetro.qibladirection.helper.TimeFormateConverter
import com.lornetro.qibladirection.models.PrayerTimingsModel
import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import com.lornetro.qibladirection.prefrences.TimeEditPrefrences
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.LocationUtil
import com.lornetro.qibladirection.utilities.Util
import com.lornetro.qibladirection.utilities.errorSnack
import com.lornetro.qibladirection.viewmodels.MainViewModel

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as its own CoroutineScope, as the AlarmLister that supplies chkAlarms and onMoveNext, and
 * as the bell-click listener handed to every SalahTimingsAdapter it builds.
 */
class SalahActivity : BaseClass(), CoroutineScope, AlarmLister, SalahTimingsAdapter.OnBellClicked {

    /**
     * Koin resolves these collaborators lazily on first access, so they are usable from onCreate
     * onward.
     */
    private val mAlarmSharedPrefrences: AlarmSharedPrefrences by inject<AlarmSharedPrefrences>()
    private val mainViewModel: MainViewModel by viewModel()
    val timeEditPrefrences: TimeEditPrefrences by inject<TimeEditPrefrences>()
    val locationPrefrences: LocationPrefrences by inject<LocationPrefrences>()
    val dbmanager: DBManager by inject<DBManager>()
    val surhaPrefrences: SurhaPrefrences by inject<SurhaPrefrences>()
    val mAlarmHelper: AlarmHelper by inject<AlarmHelper>()
    val prayerTimeCalc: PryaerTimeCalculator by inject<PryaerTimeCalculator>()

    /**
     * One row per prayer in fixed order. Index k matches prayerNames, TIME_PRAYERS, CHK_PRAYERS
     * and the companion flag arrays. chkAlarms, setAlarmOfall and shareMessage index 0..5
     * directly, so the list must already hold six rows when they run.
     */
    var salahList: ArrayList<PrayerTimingsModel> = ArrayList()
    var geocoder: Geocoder? = null
    /**
     * Replaced in onCreate by localized strings before setSalahTimings builds rows. The countdown
     * label also reads it by row index.
     */
    var prayerNames = arrayOf("Fajar", "Sunrise", "Dhuhr", "Asar", "Maghrib", "Esha")
    var salah_list: RecyclerView? = null
    var nextPrayerTime: TextView? = null
    /**
     * The one countdown in use. startCounter cancels it before starting a new one, and onDestroy
     * cancels it.
     */
    var timer: CountDownTimer? = null
    /**
     * Set as a side effect of checkPrayerTime: milliseconds until the checked row's target, or 0
     * when there is no future target.
     */
    var miliTimes = 0L
    var namazIndice = 0
    /**
     * Row the adapter highlights as next. startPrayerTimer updates it.
     */
    var nextNamazIndex = 0
    /**
     * Tracks which dialog tab is active. The OK button branches on it, and onResume forces it to
     * true while the dialog is open.
     */
    var isManualSelected = false

    var tvCurrentLocation: TextView? = null
    var tvDilogLocLbl: TextView? = null
    /**
     * Dialog and its label and progress views are kept in fields so getLastLocation and onResume
     * can update them from outside showLocationDialog.
     */
    var alertDialog: AlertDialog? = null
    var progressBarAlert: ProgressBar? = null

    var itemClickCount = 0
    /**
     * Last row reported by a bell click or by onMoveNext.
     */
    var itemPosition: Int = 0
    /**
     * Read from the view model in onCreate. When true, bell clicks and onMoveNext skip the
     * interstitial.
     */
    var isAdRemoved = false
    var isInterstitialEnabled = false
    /**
     * Last non-null fix from the view model's LiveData. The dialog's current-location tab geocodes
     * it, and it stays null until the first fix arrives.
     */
    var latestLocation: android.location.Location? = null
    /**
     * Geocoder result kept by observeLocationUpdates for showNewLocationAlert to read.
     */
    var addresses: List<Address> = ArrayList()
    var latitude = 0.0
    /**
     * Keys read here are "CityName", "Latitude" and "Longitude". onCreate assigns it, so it is set
     * before onResume first calls getNamazTime; getLastLocation reloads it.
     */
    lateinit var locationData: HashMap<String, String>
    var longitude = 0.0

    /**
     * Date the calculator works from. setNamazTimings resets it to the current moment, so results
     * are for today.
     */
    var mCalender: Calendar? = null
    private var countryName: String? = null
    private var customAdapter: SalahTimingsAdapter? = null
    private var adCount = 0

    private var ivLocationicon: ImageView? = null
    private var progressBar: ProgressBar? = null
    var tvSalahLocation: TextView? = null
    var saveLatitude = 0.0
    var saveLongitude = 0.0
    var currentLocation = ""
    /**
     * Computed times indexed like salahList. Rows are read in the "h:mm am"/"h:mm pm" form that
     * getCurrentPrayerTime parses, with "-----" marking a missing time.
     */
    private var prayerTimingsDefault = ArrayList<String>()
    var TAG = "SalahActivity_Event"
    var cityName: String = ""
    private var timeZone: String = ""
    /**
     * Main plus parentJob: a launch with no dispatcher runs on the main thread, and every child is
     * cancelled with parentJob. The getter is evaluated on use, so declaring parentJob below it is
     * fine.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    private var parentJob: CompletableJob = Job()

    /**
     * These flags and arrays live on the class, so every instance shares them and they outlast
     * recreation. chkAlarmsTemp is what setAlarmOfall acts on. chkAlarmsSaved mirrors the stored
     * per-prayer switches.
     */
    companion object {
        var inProcess = false
        var isPrayerTimeSet = false
        val chkAlarmsTemp = BooleanArray(6)
        val chkAlarmsSaved = BooleanArray(6)
    }

    /**
     * On first launch only the location is reloaded. Otherwise the saved city and coordinates go
     * through onLocationSet, which recomputes timings and re-arms alarms on every resume.
     * checkInfo also calls this directly to apply a city just saved.
     */
    override fun onResume() {
        super.onResume()
        if (locationPrefrences.isFirstLaunch) {
            getNamazTime()
        } else {
            customAdapter?.notifyDataSetChanged()
            inProcess = false
            getNamazTime()
            cityName = locationPrefrences.cityName.toString() + ""
            latitude = locationPrefrences.latitude.toDouble()
            longitude = locationPrefrences.longitude.toDouble()
            onLocationSet(cityName!!, latitude, longitude)
            // While the location dialog is open, the main label is blanked and manual mode is
            // forced, matching the tab the dialog opens on.
            if (alertDialog != null && alertDialog!!.isShowing) {
                tvSalahLocation?.setText("")
                isManualSelected = true
            }
        }
    }

    /**
     * When chkValueSet is false, the saved city name is used as a key into locationData. A
     * non-empty entry loads the saved location, otherwise live updates start. When it is true, the
     * saved location is loaded.
     */
    private fun getNamazTime() {
        if (!locationPrefrences.chkValueSet()) {
            if (locationData[locationPrefrences.cityName] != null && locationData[locationPrefrences.cityName] != "") {
                getLastLocation()
            } else {
                startLocationUpdates()
            }
        } else {
            getLastLocation()
        }
    }

    /**
     * Refreshes labels from the stored location map but does not recompute timings. Missing
     * "Latitude" or "Longitude" entries throw at the non-null assertions.
     */
    private fun getLastLocation() {
        locationData = locationPrefrences.location as HashMap<String, String>
        val cityName = locationData["CityName"]
        val lat = locationData["Latitude"]
        latitude = lat!!.toDouble()
        longitude = locationData["Longitude"]!!.toDouble()
        if (cityName != null && cityName != "") {
            tvSalahLocation!!.setText(cityName)
        }
        if (tvDilogLocLbl != null) {
            tvDilogLocLbl!!.text = cityName
        }
        if (progressBarAlert != null) {
            progressBarAlert!!.visibility = View.GONE
        }
    }

    /**
     * A coordinate of exactly 0.0 or -2.0 on either axis counts as no location. For example, (0.0,
     * 73.0) only shows the unable-to-detect text. Valid input is saved and timings are recomputed.
     */
    private fun onLocationSet(address: String, lat: Double, longitude: Double) {
        inProcess = false
        isPrayerTimeSet = false
        if (tvSalahLocation != null) tvSalahLocation!!.visibility = View.VISIBLE
        if (progressBar != null) progressBar!!.visibility = View.GONE
        if (lat == 0.0 || longitude == 0.0 || lat == -2.0 || longitude == -2.0) {
            if (tvSalahLocation != null) {
                tvSalahLocation!!.text = "" + getString(R.string.unable_to_detect_location)
            }
        } else {
            cityName = address
            latitude = lat
            this.longitude = longitude
            saveLatestLocation(address, "" + lat, "" + this.longitude)
            setNamazTimings(address)
        }
    }

    /**
     * The body switches straight back to Main, so the label update and the whole calculation in
     * getTimings run on the main thread.
     */
    fun setNamazTimings(address: String) {
        launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                tvSalahLocation?.text = address
                mCalender = Calendar.getInstance()
                getTimings()
            }
        }
    }

    /**
     * Recomputes every row and keeps user alarm offsets relative to prayer times that have moved.
     * Example: the stored prayer time is 5:00 am, the new one is 5:07 am and the alarm is 4:50 am;
     * the difference is 7, so the alarm becomes 4:57 am. The new time is then saved as the
     * baseline for the next comparison. The loop runs over salahList.size, so the calculator must
     * return at least that many entries.
     */
    fun getTimings() {
        isPrayerTimeSet = true
        Log.e("this_$ location", "" + mCalender + " " + latitude + " " + longitude)
        prayerTimingsDefault = prayerTimeCalc.loadNamazTimeings(mCalender, latitude, longitude)

        for (time in prayerTimingsDefault) {
            Log.e("this_$ default", "" + time)
        }
        val len = salahList.size
        for (k in 0 until len) {
            val editedTime = mAlarmSharedPrefrences.getSavedAlarm(AlarmSharedPrefrences.TIME_PRAYERS[k])
            val prayerTime = prayerTimingsDefault[k]
            var alarmTime = timeEditPrefrences.getAlarmNotifyTime(timeEditPrefrences.prayerTimeAlarmsArray[k])
            // The shift applies only when an earlier time was stored, it differs from the new one,
            // and an alarm time exists.
            if (editedTime.isNotEmpty() && editedTime != prayerTime) {
                if (alarmTime.isNotEmpty()) {
                    val TimeMinutes = getTimeDiffInMinutes(editedTime, prayerTime)
                    alarmTime = getNewAddedTime(alarmTime,TimeMinutes)
                    timeEditPrefrences.setAlarmNotifyTime(timeEditPrefrences.prayerTimeAlarmsArray[k], alarmTime)
                }
            }
            salahList[k].prayerTime = prayerTime
            salahList[k].editedTime = alarmTime + ""
            // Saved after the comparison above, so the next call compares against this run's time
            // rather than an older one.
            mAlarmSharedPrefrences.savePrayerTime(AlarmSharedPrefrences.TIME_PRAYERS[k], prayerTimingsDefault[k])
        }
        // The countdown starts first. chkAlarms then overwrites editedTime for rows whose alarm is
        // on, and setAlarmOfall arms those rows with the values chkAlarms left.
        startPrayerTimer()
        chkAlarms()
        setAlarmOfall()
    }

    /**
     * Adds minutes to a 12-hour time by going through 24-hour minutes of the day. Example: 4:50 pm
     * becomes 16:50, which is 1010 minutes; adding 15 gives 1025, which is 17 hours 5 minutes, and
     * that is converted back to 12-hour form.
     */
    private fun getNewAddedTime(time:String,minutes:Int):String{
        var mTime = TimeFormateConverter.convertTime12To24(time)
        var timearray = mTime!!.split(":")
        var totalMinutes = Integer.parseInt(timearray[0].trim { it <= ' ' }) * 60 + Integer.parseInt(timearray[1].trim { it <= ' ' })
        totalMinutes = totalMinutes+minutes
        var hours = totalMinutes/60
        var minutes = totalMinutes%60

        return TimeFormateConverter.convertTime24To12(hours.toString()+":"+ minutes.toString()).toString()
    }
    /**
     * Returns the second argument's minutes of the day minus the first's. Example: ("5:00 am",
     * "5:07 am") gives 307 - 300 = 7. A negative result means the second time is earlier.
     */
    private fun getTimeDiffInMinutes(prayerTime:String,alarmTime:String):Int{
        println("prayertime///"+prayerTime + "///alarmtime///"+alarmTime)
        var mtimeP =TimeFormateConverter.convertTime12To24(prayerTime)
        var timearrayP = mtimeP!!.split(":")
        var totalMinutesP = Integer.parseInt(timearrayP[0].trim()) * 60 + Integer.parseInt(timearrayP[1].trim())
        var mtimeA =TimeFormateConverter.convertTime12To24(alarmTime)
        var timearrayA = mtimeA!!.split(":")
        var totalMinutesA = Integer.parseInt(timearrayA[0].trim()) * 60 + Integer.parseInt(timearrayA[1].trim())
        return totalMinutesA-totalMinutesP
    }
    /**
     * Uses the three-argument setLocation. The dialog and the alert use the five-argument form,
     * which also carries country and time zone.
     */
    private fun saveLatestLocation(address: String, lat: String, lng: String) {
        locationPrefrences.setLocation(address, lat, lng)
    }

    /**
     * AlarmLister callback for a switched-on row: it marks the row in both flag arrays, redraws it
     * and may show an interstitial. Scheduling happens later, when setAlarmOfall runs.
     */
    override fun onMoveNext(index: Int) {
        chkAlarmsSaved[index] = true
        chkAlarmsTemp[index] = true
        setAlarmViews(index, true)
        customAdapter?.notifyItemChanged(index)
        initAdLoading(index)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salah)
        // Views are bound first because the steps below write to tvSalahLocation.
        initViews()

        // Localized names must be in place before setSalahTimings builds rows from them.
        prayerNames = arrayOf(
            getString(R.string.txt_fajr),
            getString(R.string.txt_sunrise),
            getString(R.string.txt_duhar),
            getString(R.string.txt_asar),
            getString(R.string.txt_maghrib),
            getString(R.string.txt_isha)
        )

        // The permission request completes later, so on a first run setSalahTimings below still
        // sees no permission.
        if (!isLocationPermissionsGranted()) {
            askLocationPermission()
        }

        ExtFunctions.printLog(TAG, "SalahActivity Displayed")
        locationRelatedThings()

        // Must be assigned here, because onResume's getNamazTime reads it before anything else
        // sets it.
        locationData = locationPrefrences.location as HashMap<String, String>
        if (surhaPrefrences.isFirstTimeSalatTrackerOpen) {
            surhaPrefrences.setIsFirstTimeSalatOpen(false)
            showSalatTrackerDialog()
        }


        setSalahTimings()
        getAdFromNotification()

        // An empty saved city shows the unable text and a toast. Otherwise stored alarm times are
        // restored into the rows.
        if (locationPrefrences.cityName == "") {
            if (tvSalahLocation != null) {
                tvSalahLocation!!.text = getString(R.string.unable_to_detect_location)
            }
            ExtFunctions.showShortToast(this, getString(R.string.unable_to_detect_location))
        } else {
            showPrevSavedTime()
        }

        // With no remote config loaded, the ad setup is skipped entirely and the container keeps
        // its layout visibility.
        mainViewModel.repository.remoteConfigModel?.let {
            val salahNative = it.salahNative
            isAdRemoved = mainViewModel.isAutoAdsRemoved()

            // The shimmer placeholder shows while the native ad loads. When ads are removed or the
            // slot is switched off, the container is hidden.
            if (!isAdRemoved && salahNative.show) {
                findViewById<View>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()
                findViewById<FrameLayout>(R.id.salahAdContainer)?.visibility = View.VISIBLE
                getNativeAdObject(
                    this,
                    "SalahNativeBanner",
                    0,
                    getString(R.string.nativeAdSalah),
                    "",
                    salahNative.priority,
                    { adId: Any? ->
                        if (adId != null && adId is NativeAd) {
                            findViewById<View>(R.id.layoutShimmer)?.visibility = View.GONE
                            findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                            val templateView = LayoutInflater.from(applicationContext).inflate(
                                R.layout.admob_native_medium,
                                null
                            ) as NativeAdView
                            populateAdmobNativeAdView(
                                adId,
                                templateView,
                                findViewById(R.id.salahAdContainer)!!
                            )
                            findViewById<View>(R.id.salahAdContainer)?.visibility = View.VISIBLE
                        }
                    },
                    { }
                )
            } else {
                findViewById<View>(R.id.salahAdContainer)?.visibility = View.GONE
            }

        }
    }

    private fun initViews() {
        tvSalahLocation = findViewById(R.id.tvSalahLocation)

        ivLocationicon = findViewById(R.id.ivLocationicon)
        // Tapping the icon forwards to the label's click handler, so both share one path.
        ivLocationicon?.setOnClickListener { tvSalahLocation?.performClick() }

        // Gated by getSingleClick and isSingleClick(500L). It opens the location dialog only when
        // permission is held, and otherwise asks for it.
        tvSalahLocation?.setOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(500L)
                if (isLocationPermissionsGranted()) {
                    showLocationDialog()
                } else {
                    askLocationPermission()
                }
            }
        }
        val mToolbar: Toolbar = findViewById(R.id.salahToolbar)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Back navigation counts toward adCount and finishes only from the interstitial helper's
        // completion callback.
        mToolbar.setNavigationOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(500L)
                showTimeBasedOrEvenInterstitial(this, ++adCount) { finish() }
            }
        }
    }

    /**
     * Reads the launch extras. Only CustomNotification set to true changes behavior: it starts
     * AdhanNotificaitonDetaile as a new task on top of this screen.
     */
    private fun getAdFromNotification() {
        val intent = intent
        intent?.let {
            val bundle = it.extras
            bundle?.let {
                val isFromNotification: Boolean = it.getBoolean("CustomNotification", false)
                val namazId: Int = it.getInt("prayer_id", -1)
                val counter: Int = it.getInt("Ad_Counter", 1)

                if (!locationPrefrences.isFirstSalatLaunch && !isFromNotification && (counter % 2 == 0)) {
                }
                Log.d("notificationAlarm", SplashActivity.prayerId.toString())
                if (isFromNotification) {
                    val notificationIntent = Intent(this, AdhanNotificaitonDetaile::class.java)
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(notificationIntent)
                }
            }
        }
    }

    /**
     * Builds a new dialog on each call and rebinds the dialog fields to its views. It opens on the
     * manual tab, and the city suggestions are loaded after it is shown.
     */
    private fun showLocationDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this);
        val viewGroup: ViewGroup? = findViewById(R.id.content)
        val dialogView: View = LayoutInflater.from(this)
            .inflate(R.layout.layout_location_detection, viewGroup, false);
        builder.setView(dialogView);

        alertDialog = builder.create();

        val ivLocation: ImageView = dialogView.findViewById(R.id.ivLocation)
        val etLocation: AutoCompleteTextView = dialogView.findViewById(R.id.etLocation)
        val layoutLocation: ConstraintLayout = dialogView.findViewById(R.id.layoutLocation)
        val tvManualLocation: TextView = dialogView.findViewById(R.id.tvManualLocation)
        tvDilogLocLbl = dialogView.findViewById(R.id.tvDilogLocLbl)
        tvCurrentLocation = dialogView.findViewById(R.id.tvCurrentLocation)
        progressBarAlert = dialogView.findViewById(R.id.progress_bar_dailog)
        if (progressBarAlert != null) progressBarAlert!!.visibility = View.GONE
        // Current-location tab: it geocodes latestLocation in a Main coroutine with the lookup on
        // IO. When latestLocation is null nothing is looked up, and OK then saves whatever
        // cityName and coordinates the fields already hold.
        tvCurrentLocation?.setOnClickListener {
            ExtFunctions.hideSoftKeyboard(this@SalahActivity, etLocation)
            etLocation.visibility = View.GONE
            ivLocation.visibility = View.GONE
            layoutLocation.visibility = View.VISIBLE
            tvCurrentLocation?.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvManualLocation.setTextColor(ContextCompat.getColor(this, R.color.black))
            tvCurrentLocation?.setBackgroundColor(ContextCompat.getColor(this, R.color.btn_bg_color))
            tvManualLocation.setBackgroundColor(ContextCompat.getColor(this, R.color.dilog_bg_color))
            etLocation.setText("")
            // These locals shadow the addresses and geocoder fields, so this lookup leaves the
            // fields untouched.
            var addresses: List<Address>? = null
            val geocoder = Geocoder(this, Locale.ENGLISH)
            latestLocation?.let { launch {
                try {
                    addresses = withContext(Dispatchers.IO) { geocoder.getFromLocation(it.latitude, it.longitude, 1) }
                    // Coordinates change only after a lookup that does not throw.
                    latitude = it.latitude
                    longitude = it.longitude
                } catch (ignored: Throwable) {
                    ignored.printStackTrace()
                }
                if (addresses != null && addresses!!.isNotEmpty()) {
                    try {
                        val timeZoneObj = TimeZone.getDefault()
                        // Short display name followed directly by the zone id, with no separator,
                        // the same form observeLocationUpdates builds.
                        timeZone = timeZoneObj.getDisplayName(false, TimeZone.SHORT)
                            .toString() + timeZoneObj.id

                        val address = addresses!![0]
                        // A null locality cannot be assigned to the non-null cityName and falls to
                        // the catch below, which shows the unable text.
                        cityName = address.locality
                        countryName = address.countryName
                        // A non-empty city recomputes timings at once, before OK is pressed.
                        if (cityName == "") cityName =
                            getString(R.string.unable_to_find_location) else setNamazTimings(
                            cityName
                        )
                        if (tvDilogLocLbl != null) {
                            tvDilogLocLbl!!.text = cityName + ", " + countryName
                        }
                    } catch (e: Throwable) {
                        if (tvDilogLocLbl != null) tvDilogLocLbl!!.text =
                            getString(R.string.unable_to_find_location)
                        if (!ExtFunctions.isLocationEnabled(this@SalahActivity)) {
                            ExtFunctions.ShowLocationSettingDialog(this@SalahActivity)
                        }
                    }
                }
            } }
            // Runs at once, before the launched lookup finishes.
            isManualSelected = false
        }

        tvManualLocation.setOnClickListener { v: View? ->
            isManualSelected = true
            Util.showKeyboard(this)
            etLocation.visibility = View.VISIBLE
            ivLocation.visibility = View.VISIBLE
            layoutLocation.visibility = View.GONE
            tvManualLocation.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvCurrentLocation?.setTextColor(ContextCompat.getColor(this, R.color.black))
            tvManualLocation.setBackgroundColor(ContextCompat.getColor(this, R.color.btn_bg_color))
            tvCurrentLocation?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.dilog_bg_color
                )
            )
        }
        // Opens the dialog on the manual tab.
        tvManualLocation.performClick()
        val button: Button = dialogView.findViewById(R.id.btnOk)
        val button2: Button = dialogView.findViewById(R.id.btnCancel)
        // Manual mode sets priority 1 and sends the typed text through updateCityName; checkInfo
        // closes the dialog only when the city is found. Current-location mode sets priority 0,
        // saves the fields last set by the lookup, closes the dialog and recomputes.
        button.setOnClickListener { v: View? ->
            if (isManualSelected) {
                locationPrefrences.setLocationUpdatePriority(1)
                val value = etLocation.text.toString().trim()
                if (value.isNotEmpty()) {
                    tvSalahLocation?.text = value
                    updateCityName(etLocation.text.trim().toString())
                } else {
                    // Empty input leaves the dialog open and restores the saved city on the label.
                    tvSalahLocation?.let { it.errorSnack("Please enter city Name") }
                    tvSalahLocation?.text = locationPrefrences.cityName
                }
            } else {
                locationPrefrences.setLocationUpdatePriority(0)
                locationPrefrences.setLocation(
                    cityName,
                    countryName,
                    latitude.toString(),
                    longitude.toString(),
                    timeZone
                )
                dismissDialog()
                tvSalahLocation?.text = cityName
                setNamazTimings(cityName)
            }
            ExtFunctions.hideSoftKeyboard(this@SalahActivity, etLocation)
        }
        button2.setOnClickListener { v: View? -> dismissDialog() }
        if (alertDialog?.isShowing != true) {
            alertDialog?.show()
        }
        loadData(etLocation, this)
    }

    /**
     * Called when the dialog may already be closed or was never built, so it checks both.
     */
    fun dismissDialog() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    /**
     * Splits typed text on commas. "Paris, France" gives city Paris and country France. "A, B, C"
     * gives city "A, B" and country C. One part, or four or more, gives the first part as city and
     * an empty country.
     */
    private fun updateCityName(editLoctValue: String) {
        if (editLoctValue.isNotEmpty()) {
            val splitlocation = editLoctValue.split(",").toTypedArray()
            when (splitlocation.size) {
                2 -> {
                    cityName = splitlocation[0].trim { it <= ' ' }
                    countryName = splitlocation[1].trim { it <= ' ' }
                }
                3 -> {
                    cityName =
                        splitlocation[0].trim { it <= ' ' } + ", " + splitlocation[1].trim { it <= ' ' }
                    countryName = splitlocation[2].trim { it <= ' ' }
                }
                else -> {
                    cityName = splitlocation[0].trim { it <= ' ' }
                    countryName = ""
                }
            }
            checkInfo()
        } else {
            ExtFunctions.showShortToast(this, getString(R.string.no_loaction_entred))
        }
    }

    /**
     * Looks up the typed city and country in the bundled table. On a match, the table's spelling,
     * coordinates and zone replace the typed values and are saved. No match shows a toast and
     * keeps the dialog open.
     */
    private fun checkInfo() {
        dbmanager.open()

        // Single quotes are doubled, the escape for a quote inside an SQL string literal, before
        // the names reach getCityInfo. countryName is non-null here because updateCityName always
        // sets it.
        countryName = countryName!!.replace("'", "''")
        cityName = cityName.replace("'", "''")
        val cursor = dbmanager.getCityInfo(countryName!!, cityName)
        if (cursor.moveToFirst()) {
            cityName = cursor.getString(cursor.getColumnIndex("city"))
            countryName = cursor.getString(cursor.getColumnIndex("country"))
            latitude = cursor.getString(cursor.getColumnIndex("latitude"))!!.toDouble()
            longitude = cursor.getString(cursor.getColumnIndex("longitude"))!!.toDouble()
            println("lat///long//incheckinfordb//" + latitude + " " + longitude)
            // The zone id is taken from the second character up to the first ")", so "(Zone/Id)
            // label" gives "Zone/Id".
            timeZone = cursor.getString(cursor.getColumnIndex("time_zone"))
            val indextime = timeZone.indexOf(")")
            val timeZoneId = timeZone.substring(1, indextime)
            Log.e("Time Zone", timeZone)
            locationPrefrences.setLocation(
                cityName,
                countryName,
                latitude.toString(),
                longitude.toString(),
                timeZoneId
            )
            // Re-enters onResume so the saved city flows through onLocationSet and timings are
            // recomputed.
            onResume()
            cursor.close()

            Util.hideKeyBoad(this)
            if (alertDialog != null && alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        } else {
            ExtFunctions.showShortToast(
                this,
                getString(R.string.please_provide_correct_city)
            )
            cursor.close()
        }
        dbmanager.close()
    }

    /**
     * Builds the first rows from the view model's timings using the repository's saved
     * coordinates. The list adapter is attached only when rows exist and location permission is
     * held. Otherwise a dialog offers to ask for permission again or to leave the screen.
     */
    private fun setSalahTimings() {
        latitude = mainViewModel.repository.locationPrefrences.latitude.toDouble()
        longitude = mainViewModel.repository.locationPrefrences.longitude.toDouble()
        val prayerTimes = mainViewModel.loadNamazTimings()
        salahList.clear()
        for (i in prayerTimes.indices) {
            // prayerTimes must not hold more entries than prayerNames' six.
            salahList.add(PrayerTimingsModel(prayerNames[i], prayerTimes[i], ""))
        }
        isPrayerTimeSet = true
        salah_list = findViewById(R.id.salah_list)
        nextPrayerTime = findViewById(R.id.tvNextPryerTime)
        if (salahList.isNotEmpty() && isLocationPermissionsGranted()) {
            if (nextNamazIndex >= 0) {
                customAdapter = SalahTimingsAdapter(
                    this,
                    salahList,
                    nextNamazIndex,
                    this,
                    isAdRemoved,
                    isInterstitialEnabled
                )
                salah_list?.itemAnimator = DefaultItemAnimator()
                salah_list?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                salah_list?.adapter = customAdapter
                customAdapter?.notifyDataSetChanged()
            }
        } else {
            ExtFunctions.showMessageDailog(
                this,
                getString(R.string.sorry),
                getString(R.string.timing_not_loaded_message),
                { askLocationPermission() },
                { onBackPressed() }
            )
        }
        // Stored alarm times are then copied into the new rows.
        showPrevSavedTime()
    }

    /**
     * Re-arms every row whose alarm is on and has a time. Alarm ids are Fajr row 0 to id 1 with
     * the Fajr flag, Sunrise row 1 to id 6, and rows 2 to 5 to their own index. That gives six
     * distinct ids. Each is cancelled before it is set again, so repeated calls replace alarms
     * rather than add to them.
     */
    fun setAlarmOfall() {
        for (k in 0..5) {
            val alamTime = salahList[k].editedTime
            if (alamTime.isNotEmpty()) {
                var checkFajar = false
                var alarmIDPrayer = k
                if (k == 0) {
                    alarmIDPrayer = 1
                    checkFajar = true
                }
                if (k == 1) {
                    alarmIDPrayer = 6
                    checkFajar = false
                }
                if (chkAlarmsTemp[k]) {
                    mAlarmHelper.cancelAlarm(alarmIDPrayer)
                    val date = salahList[k].editedTime
                    breakTimeSetAlarm(alarmIDPrayer, date, checkFajar)
                    mAlarmSharedPrefrences.saveAlarm(mAlarmSharedPrefrences.CHK_PRAYERS[k])
                    timeEditPrefrences.setAlarmNotifyTime(
                        timeEditPrefrences.ALARMS_TIME_PRAYERS[k],
                        salahList[k].editedTime
                    )
                }
            }
        }
    }

    /**
     * Expects "h:mm am" or "h:mm pm". "4:57 am" splits on ":" into "4" and "57 am", and on a space
     * into "4:57" and "am". That gives hour 4, minute 57 once the marker is stripped and trimmed,
     * and marker "am".
     */
    private fun breakTimeSetAlarm(
        alarmIDPrayer: Int,
        alarmTime: String,
        checkFajar: Boolean,
    ) {
        val pieces = alarmTime.split(":").toTypedArray()
        val pieces2 = alarmTime.split(" ").toTypedArray()
        val alarmhour = pieces[0]
        var alarmmin: String
        if (pieces[1].contains("am")) {
            alarmmin = pieces[1].replace("am", "")
        } else {
            alarmmin = pieces[1].replace("pm", "")
        }

        val alaramam = pieces2[1]
        println("Alarm Time $alarmIDPrayer$alarmhour:$alarmmin $alaramam")
        val AlarmTime = mAlarmHelper.setAlarmTime(alarmhour.trim { it <= ' ' }.toInt(), alarmmin.trim { it <= ' ' }.toInt(), alaramam)
        mAlarmHelper.setAlarmEveryDay(AlarmTime, alarmIDPrayer, checkFajar)
    }

    /**
     * The callback's result feeds isGPSEnabled, which startLocationUpdates checks.
     */
    private fun locationRelatedThings() {
        LocationUtil(this).turnGPSOn(object : LocationUtil.OnLocationOnListener {
            override fun locationStatus(isLocationOn: Boolean) {
                isGPSEnabled = isLocationOn
            }
        })
    }

    /**
     * Reloads the six stored switches; every CHK_PRAYERS key must be in the map for the non-null
     * assertion. Rows that are on take their saved alarm time, or the saved prayer time when none
     * is stored. Rows that are off keep editedTime and clear their temp flag. After this,
     * chkAlarmsTemp equals chkAlarmsSaved.
     */
    override fun chkAlarms() {
        val chkAlarms = mAlarmSharedPrefrences.checkAlarms()
        val prayertimes = mAlarmSharedPrefrences.prayerTimes
        val len = chkAlarmsSaved.size
        for (j in 0 until len) {
            chkAlarmsSaved[j] = chkAlarms[mAlarmSharedPrefrences.CHK_PRAYERS[j]]!!
        }
        for (i in 0..5) {
            if (chkAlarmsSaved[i]) {
                chkAlarmsTemp[i] = true
                val lastSavedAlramTime =
                    timeEditPrefrences.getAlarmNotifyTime(timeEditPrefrences.ALARMS_TIME_PRAYERS[i])
                if (lastSavedAlramTime != null && lastSavedAlramTime.isNotEmpty()) {
                    salahList[i].editedTime = lastSavedAlramTime
                } else {
                    salahList[i].editedTime = "" + prayertimes[AlarmSharedPrefrences.TIME_PRAYERS[i]]
                }
            } else {
                chkAlarmsTemp[i] = false
            }
        }
    }


    /**
     * Set only to true in onStart and in onActivityResult, or to the GPS callback's value.
     */
    private var isGPSEnabled = false
    /**
     * onStart runs on every return to the screen, and this keeps the LiveData observer attached
     * only once per instance.
     */
    private var isObservingLocation = false
    /**
     * Runs after onCreate and before onResume, so location observation is set up before the first
     * resume reloads timings.
     */
    override fun onStart() {
        super.onStart()
        if (ExtFunctions.isLocationEnabled(this)) isGPSEnabled = true
        startLocationUpdates()
    }

    /**
     * Without GPS it shows a long toast on each call and stops. Observation also needs both
     * location permissions.
     */
    private fun startLocationUpdates() {
        if (!isGPSEnabled) {
            ExtFunctions.showLongToast(this, getString(R.string.gps_not_enable))
            return
        }

        if (isLocationPermissionsGranted()) {
            observeLocationUpdates()
        }
    }

    /**
     * Both entries of Constants.locationPermissions must be granted.
     */
    private fun isLocationPermissionsGranted(): Boolean {
        return EzPermission.isGranted(this, Constants.locationPermissions[0]) &&
                EzPermission.isGranted(this, Constants.locationPermissions[1])
    }

    /**
     * Results are checked in order: both granted starts updates, any denied shows a dialog that
     * can ask again, and any permanently denied offers the settings screen. A result with both a
     * denied and a permanently denied entry shows only the denied dialog.
     */
    private fun askLocationPermission() {
        EzPermission.with(this)
            .permissions(Constants.locationPermissions[0], Constants.locationPermissions[1])
            .request { granted, denied, permanentlyDenied ->
                if (granted.contains(Constants.locationPermissions[0]) && granted.contains(
                        Constants.locationPermissions[1]
                    )
                ) {
                    startLocationUpdates()
                } else if (denied.contains(Constants.locationPermissions[0]) || denied.contains(
                        Constants.locationPermissions[1]
                    )
                ) {
                    showDeniedDialog()
                } else if (permanentlyDenied.contains(Constants.locationPermissions[0]) || permanentlyDenied.contains(
                        Constants.locationPermissions[1]
                    )
                ) {
                    showPermanentlyDeniedDialog()
                }
            }
    }


    /**
     * Only the positive button acts, by opening this app's system settings page; the negative
     * button and cancel just close.
     */
    private fun showPermanentlyDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.title_permission_permanently_denied))
        builder.setMessage(getString(R.string.message_permission_permanently_denied))
        builder.setNegativeButton(getString(R.string.not_now)) { _, _ ->

        }
        builder.setPositiveButton(getString(R.string.settings)) { _, _ ->
            startActivity(EzPermission.appDetailSettingsIntent(this))
        }
        builder.setOnCancelListener {

        }
        builder.show()
    }

    private fun showDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.title_permission_denied))
        builder.setMessage(getString(R.string.message_permission_denied))
        builder.setNegativeButton(getString(R.string.cancel)) { _, _ ->

        }
        builder.setPositiveButton(getString(R.string.allow)) { _, _ ->
            askLocationPermission()
        }
        builder.setOnCancelListener {

        }
        builder.show()
    }

    /**
     * Only request code 101 with RESULT_OK is handled: it marks GPS on and starts updates.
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
     * Records the tapped row and, unless ads are removed, may show an interstitial. Alarm state is
     * not changed here.
     */
    override fun bellClicked(pos: Int, v: View) {
        itemPosition = pos
        if (!isAdRemoved) {
            showTimeBasedOrEvenInterstitial(this, ++adCount) { }
        }
    }

    /**
     * Writes the temp flag and redraws the whole list whatever the value is.
     */
    private fun setAlarmViews(itemPposition: Int, isChecked: Boolean) {
        chkAlarmsTemp[itemPposition] = isChecked
        when (isChecked) {
            true -> customAdapter?.notifyDataSetChanged()
            false -> customAdapter?.notifyDataSetChanged()
        }
    }

    private fun initAdLoading(position: Int) {
        itemPosition = position
        if (!isAdRemoved) {
            showTimeBasedOrEvenInterstitial(this, ++adCount) { }
        }
    }

    /**
     * Each non-null fix is stored and reverse-geocoded off the main thread, because Geocoder
     * lookups block. When the found name differs from the saved city, the alert is shown on Main.
     */
    private fun observeLocationUpdates() {
        if (isObservingLocation) return
        isObservingLocation = true
        mainViewModel.getLocationData.observe(this) {
            if (it != null) {
                latestLocation = it
                launch(Dispatchers.Default) {
                    // Offer to switch when the detected city differs from the saved one
                    try {
                        val foundAddresses = Geocoder(this@SalahActivity, Locale.ENGLISH)
                            .getFromLocation(it.latitude, it.longitude, 1)
                        if (!foundAddresses.isNullOrEmpty()) {
                            // Falls back to the first address line when there is no locality, the
                            // same rule the alert uses when saving. After accepting, a fix at the
                            // same place gives a name equal to the saved one and shows no alert.
                            val newCityName = foundAddresses[0].locality ?: foundAddresses[0].getAddressLine(0)
                            val oldCityName = locationPrefrences.cityName.toString()
                            if (newCityName != oldCityName) {
                                val timeZoneObj = TimeZone.getDefault()
                                val timezone = timeZoneObj.getDisplayName(false, TimeZone.SHORT) + timeZoneObj.id
                                withContext(Dispatchers.Main) {
                                    // The found addresses are kept in the field, and the alert takes
                                    // its own copy so its positive button can save the country and
                                    // locality.
                                    addresses = foundAddresses
                                    showNewLocationAlert(newCityName, oldCityName, it.latitude, it.longitude, timezone)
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

    /**
     * Asks whether to switch from the saved city to the detected one. The message is HTML so both
     * names show in bold, and it cannot be cancelled, so the user must choose. Accepting saves the
     * fix's place, country, coordinates and time zone, then recomputes timings. Declining only
     * closes the dialog and keeps the saved location.
     */
    private fun showNewLocationAlert(
        newCityName: String,
        oldCityName: String,
        latitude: Double,
        longitude: Double,
        timezone: String
    ) {
        val message = Html.fromHtml(
            getString(R.string.new_location_detected_msg1) + " <b>" + oldCityName + "</b> " +
                    getString(R.string.to) + " <b>" + newCityName + "</b> " +
                    getString(R.string.and) + " " + getString(R.string.new_location_detected_msg2) + "?"
        )
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.new_location_detected))
        builder.setMessage(message)
        builder.setCancelable(false)
        val addresses = this.addresses
        builder.setPositiveButton(resources.getString(R.string.okay)) { _, _ ->
            if (addresses.isNotEmpty()) {
                val locality: String = if (addresses[0].locality == null) {
                    addresses[0].getAddressLine(0)
                } else {
                    addresses[0].locality
                }
                locationPrefrences.setLocation(
                    locality,
                    addresses[0].countryName,
                    latitude.toString(),
                    longitude.toString(),
                    timezone
                )
                this@SalahActivity.latitude = latitude
                this@SalahActivity.longitude = longitude
                setNamazTimings(newCityName)
            }
        }
        builder.setNegativeButton(resources.getString(R.string.no_thanks)) { dialogInterface, _ ->
            val savedCity = locationData["CityName"]
            val savedLatitude = locationData["Latitude"]
            val savedLongitude = locationData["Longitude"]
            dialogInterface.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Stops the countdown so onFinish cannot restart it after destruction. It also cancels every
     * coroutine launched from this scope, including pending geocoding.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        cancel()
        parentJob.cancel()
    }

    /**
     * Returns true when the target that follows row idPrayer is still ahead, and sets miliTimes to
     * the gap. Example: at 14:00 with Dhuhr at 12:30 and Asar at 16:45, rows 0 and 1 have targets
     * that have passed. Row 2 targets Asar, which gives true and 9,900,000 ms. A "-----" row, an
     * unparsable target or a target at or before now returns false with miliTimes 0.
     */
    private fun checkPrayerTime(idPrayer: Int): Boolean {
        if (salahList[idPrayer].prayerTime == "-----") {
            miliTimes = 0
            return false
        }
        val now = Time()
        now.setToNow()
        val startMillis: Long = now.toMillis(false)
        var endMillis: Long = 0
        // With no Fajr time, each row targets the next row's time. Row 5 has no next row and
        // returns false.
        if (salahList[0].prayerTime == "-----") {
            val prayerTime = (if (idPrayer + 1 < salahList.size) getCurrentPrayerTime(idPrayer + 1) else null) ?: run {
                miliTimes = 0
                return false
            }
            val end = Time()
            end.set(now)
            end.second = 0
            end.hour = prayerTime[0]
            end.minute = prayerTime[1]
            endMillis = end.toMillis(false)
            miliTimes = (endMillis - startMillis)

        } else {
            // Before Fajr only the last entry (index 5) counts, so the loop reaches it. Its target
            // is Fajr's clock time, with the day advanced by one once Fajr has passed.
            if (idPrayer != 5 && chkFajrTimer(now)) {
                miliTimes = 0
                return false
            }
            if (idPrayer == 5) {
                val prayerTime = getCurrentPrayerTime(0)
                System.out.println("arrtime=" + getCurrentPrayerTime(0))

                prayerTime ?: run {
                    miliTimes = 0
                    return false
                }
                val end = Time()
                end.set(now)
                // After Fajr has passed, for example Esha at 22:00, row 5 targets tomorrow's Fajr.
                // Before Fajr, for example 03:00, it targets today's.
                if (!chkFajrTimer(now)) end.monthDay = end.monthDay + 1
                end.second = 0
                end.hour = prayerTime[0]
                end.minute = prayerTime[1]
                endMillis = end.toMillis(false)
                miliTimes = (endMillis - startMillis)

            } else {
                val prayerTime = getCurrentPrayerTime(idPrayer + 1) ?: run {
                    miliTimes = 0
                    return false
                }
                val end = Time()
                end.set(now)
                end.second = 0
                end.hour = prayerTime[0]
                end.minute = prayerTime[1]
                endMillis = end.toMillis(false)
                miliTimes = (endMillis - startMillis)
            }
        }

        // Only a target strictly later than now counts.
        if (endMillis > startMillis) {
            return true
        }
        miliTimes = 0
        return false
    }

    /**
     * Leaves namazIndice at the last index, which is 5 for six rows, and unchanged when the list
     * is empty.
     */
    private fun resetPrayerTimeLayout() {
        for (i in salahList.indices) {
            namazIndice = i
        }
    }

    /**
     * The first row that passes checkPrayerTime wins. The row after it becomes the highlighted
     * next prayer, the adapter is rebuilt to show it, and a countdown starts. When no row passes,
     * the list and any running timer are left as they are.
     */
    fun startPrayerTimer() {
        resetPrayerTimeLayout()
        for (i in salahList.indices) {
            if (checkPrayerTime(i)) {
                // After index 5 the next row wraps to Fajr at index 0. This keeps position within
                // the six rows and six prayerNames.
                val next = (i + 1) % chkAlarmsTemp.size
                if (next < chkAlarmsTemp.size) {
                    nextNamazIndex = next
                    customAdapter = SalahTimingsAdapter(
                        this,
                        salahList,
                        next,
                        this,
                        isAdRemoved,
                        isInterstitialEnabled
                    )
                    salah_list?.itemAnimator = DefaultItemAnimator()
                    salah_list?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                    salah_list?.adapter = customAdapter
                    customAdapter?.notifyDataSetChanged()
                    // miliTimes still holds the value set by the checkPrayerTime call that just
                    // passed.
                    if (miliTimes > 0) {
                        startCounter(miliTimes, next)
                    }
                }
                break
            }
        }
    }

    /**
     * Example: 9,900,000 ms gives hours 2, minutes 165 % 60 = 45 and seconds 0, shown as the next
     * prayer's name with "02:45:00". onFinish calls startPrayerTimer, which picks the following
     * target and starts a new countdown. The chain goes on until onDestroy cancels it.
     */
    private fun startCounter(miliTimes: Long, position: Int) {
        if (timer != null) {
            timer?.cancel()
        }
        timer = object : CountDownTimer(miliTimes, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val hours = millisUntilFinished / (60 * 60 * 1000)
                val minutes = millisUntilFinished / (60 * 1000) % 60
                val seconds = millisUntilFinished / 1000 % 60
                nextPrayerTime?.text = String.format(
                    Locale.ENGLISH,
                    "%s %02d:%02d:%02d",
                    prayerNames[position],
                    hours,
                    minutes,
                    seconds
                )
            }

            override fun onFinish() {
                startPrayerTimer()
            }
        }
        timer?.start()
    }

    /**
     * Compares minutes of the day. For example, 4:50 is 290, which is before a 5:07 Fajr at
     * 307, so the result is true. The result is false when Fajr cannot be parsed.
     */
    private fun chkFajrTimer(now: Time): Boolean {
        val prayerTime = getCurrentPrayerTime(0) ?: return false
        val sysTimeMins = 60 * now.hour + now.minute
        val fajrTimeMins = 60 * prayerTime[0] + prayerTime[1]
        return fajrTimeMins > sysTimeMins
    }

    /**
     * Converts a row's "h:mm am|pm" time to a 24-hour [hour, minute]. "4:57 pm" gives [16, 57] and
     * "12:10 pm" stays [12, 10]. Text without ":" returns null, and any marker other than "am" or
     * "pm" returns [0, 0].
     */
    private fun getCurrentPrayerTime(pos: Int): IntArray? {
        val arrTime = IntArray(2)
        val str = salahList[pos].prayerTime
        val pattern = ":"
        val arr = pattern.toRegex().split(str, 0)
        if (arr.size < 2) return null
        val pattern1 = " "
        val arr2 = pattern1.toRegex().split(arr[1], 0)
        if (arr2[1] == "am") {
            arrTime[0] = arr[0].toInt()
            arrTime[1] = arr2[0].toInt()
        } else if (arr2[1] == "pm") {
            arrTime[0] = arr[0].toInt()
            if (arrTime[0] != 12) {
                arrTime[0] += 12
            }
            arrTime[1] = arr2[0].toInt()
        }
        return arrTime
    }

    /**
     * Copies stored alarm times into all six rows. chkAlarms then replaces them for rows whose
     * alarm is on. It returns early while no rows exist.
     */
    fun showPrevSavedTime() {
        if (salahList.isEmpty()) return
        for (i in 0..5) {
            salahList[i].editedTime = "" + timeEditPrefrences.getAlarmNotifyTime(timeEditPrefrences.prayerTimeAlarmsArray[i])
        }
        chkAlarms()

    }

    /**
     * OK turns salat tracking on. On the first salat launch it also records that launch and opens
     * FirstOptionsActivity.
     */
    private fun showSalatTrackerDialog() {
        var dialog = Dialog(this)
        dialog.setContentView(R.layout.tracker_dailog)
        val btnok: Button = dialog.findViewById(R.id.btnok)
        btnok.setOnClickListener {
            surhaPrefrences.setSalatTracking(true)
            if (mainViewModel.repository.locationPrefrences.isFirstSalatLaunch) {
                mainViewModel.repository.locationPrefrences.setFirstSalatLauch()
                startActivity(Intent(this@SalahActivity, FirstOptionsActivity::class.java))
                dialog.dismiss()
            } else {
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuInflater: MenuInflater = menuInflater
        menuInflater.inflate(R.menu.salah_tool_menu, menu)
        return true
    }

    /**
     * Ignores the item and always shares the timings.
     */
    fun doThis(item: MenuItem) {
        shareMessage()
    }

    /**
     * Builds plain text with the saved city name and each of the six rows' prayer times, then
     * hands it to the share chooser.
     */
    private fun shareMessage() {
        val strPrayers = arrayOf(
            getString(R.string.txt_fajr),
            getString(R.string.txt_sunrise),
            getString(R.string.txt_zuhr),
            getString(R.string.txt_asar),
            getString(R.string.txt_maghrib),
            getString(R.string.txt_isha)
        )
        var message = "Salat Timings in \n "+
                mainViewModel.repository.locationPrefrences.cityName + "\n" +
                "\n"
        for (i in 0..5) {
            message = message + strPrayers[i] + " " + salahList[i].prayerTime + "\n"
        }
        message += "\n" + "\n" + getString(R.string.share_timings_message)
        val subject = getString(R.string.app_name) + "- " +
        getString(R.string.salat_timings)
        sharenow(subject, message)
    }

    private fun sharenow(subject: String, msg: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg)
        startActivity(Intent.createChooser(sharingIntent, "Share via"))
    }

    /**
     * Fills the manual-entry suggestions with every city as "city, country", the form
     * updateCityName splits on commas. With threshold 1, suggestions appear after one typed
     * character. The finally block closes the cursor and database, including on the early return
     * for a null cursor.
     */
    private fun loadData(editLocation: AutoCompleteTextView, act: Activity) {
        dbmanager.open()
        var cursor: Cursor? = null
        try {
            cursor = dbmanager.allCities
            if (cursor == null) {
                return
            }
            if (cursor.moveToFirst()) {
                val count = cursor.count
                val re = Array(count) { "" }
                var c = 0
                // moveToFirst already sits on row 0, so each row is read before the cursor advances.
                do {
                    val loc = cursor.getString(cursor.getColumnIndex("city"))
                    val country = cursor.getString(cursor.getColumnIndex("country"))
                    re[c] = "$loc, $country"
                    c++
                } while (cursor.moveToNext())
                val newre = Array(count) { "" }
                for (i in newre.indices) {
                    newre[i] = re[i]
                }
                val adapter = ArrayAdapter(
                    act,
                    android.R.layout.simple_dropdown_item_1line,
                    newre
                )
                editLocation.threshold = 1
                editLocation.setAdapter(adapter)
            }
        } catch (ignored: Throwable) {
            // Suggestions are optional; a failed lookup leaves the field without them
        } finally {
            cursor?.close()
            dbmanager.close()
        }
    }
}
