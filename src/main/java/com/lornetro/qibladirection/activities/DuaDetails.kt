/*
 * Shows the duas of one category as swipeable pages and plays a locally stored mp3 for the dua on
 * screen. On start it loads the dua list from the database on an IO coroutine, then builds the
 * pager and loads the audio for the requested position on the main thread. If the audio file is
 * missing, pressing play goes through runtime permissions, a network check and a download-manager
 * check, then starts DuaDownloaderService; a completion broadcast reloads the audio. The companion
 * flag pleaseWait is shared by every instance and blocks overlapping actions: dialogs, downloads,
 * navigation and sharing set it, and initializeAudios, dialog dismissal, onCreate and onResume
 * clear it. A native ad is loaded into a container when the remote config allows it.
 */
package com.lornetro.qibladirection.activities

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.androidisland.ezpermission.EzPermission
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.DuaDetailsViewModel
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.getSingleClick
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showOnlyTimeBasedInterstitial
import com.lornetro.qibladirection.fragments.DuasDetailFragment
import com.lornetro.qibladirection.models.DuaModel
import com.lornetro.qibladirection.prefrences.DuasSharedPref
import com.lornetro.qibladirection.services.DuaDownloaderService
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.FileUtils
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import com.lornetro.qibladirection.viewmodels.MoreFeaturesViewModel

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as its own coroutine scope on the IO dispatcher, tied to parentJob, and as the completion
 * listener of the MediaPlayer it creates, so a finished track rewinds through reset.
 */
class DuaDetails : BaseClass(), MediaPlayer.OnCompletionListener,CoroutineScope {
    private val salahToolbar by lazy { findViewById<androidx.appcompat.widget.Toolbar>(R.id.salahToolbar) }
    private val layoutShimmer by lazy { findViewById<com.facebook.shimmer.ShimmerFrameLayout>(R.id.layoutShimmer) }
    private val ad_view_container by lazy { findViewById<android.widget.FrameLayout>(R.id.ad_view_container) }

    //CONSTANTS
    companion object {
        /**
         * Holds the same key string as EXTRA_DUA_POSITION, so both names read the same intent
         * extra.
         */
        const val Size = "duaPos"
        private const val MP3 = ".mp3"
        const val isfrommain ="isfrommain"
        /**
         * Lives in the companion object, so one value is shared by every DuaDetails instance.
         * Click handlers, dialogs, the share action and the download path test it and set it
         * before acting, which stops a second tap from starting the same work twice.
         */
        var pleaseWait = false
        const val EXTRA_DUA_POSITION = "duaPos"
        const val EXTRA_DUA_ARRAY_LIST = "dualist"
        const val EXTRA_DUA_CATEGORY = "duaCategory"
        const val EXTRA_DUA_DATA_OBJ = "dua_object"

        /**
         * Read by initViews, where a non-empty value replaces the toolbar title taken from the
         * intent category.
         */
        var categoryName = ""
    }

    //VARIABLES
    var parentJob: CompletableJob = Job()
    /**
     * Tracks whether the UI is in its playing state. onPlayClick flips it, and reset and the stop
     * broadcast clear it.
     */
    private var isPlayingAudio = false
    var isSettings = false
    var isfromMaincoming = false
    var currentPagerPos = 0
    var duaPosition = 0
    var listSize = 0
    /**
     * True only when initializeAudios found the file and MediaPlayer.create returned a player. It
     * decides whether play toggles playback or starts the download flow.
     */
    private var isAudioFound = false
    /**
     * Set when a call interrupts playing audio, so that only a pause caused by a call is resumed
     * when the line goes idle.
     */
    private var callCheck = false
    var telephonyManeger: TelephonyManager? = null
    var phoneStateListener: PhoneStateListener? = null

    //OBJECTS
    var mDuaViewPagerAdapter: DuaViewPagerAdapter? = null
    var viewPager: ViewPager? = null
    private var mp: MediaPlayer? = null
    var btnStop  : ImageView? = null
    var btnNext : ImageView? = null
    var btnPlay : ImageView? = null
    var btnPrev : ImageView? = null
    var btnInfo : ImageView? = null

    val mDownloadingDuasPref: DuasSharedPref by inject()
    val viewModelMorfeat: MoreFeaturesViewModel by viewModel()

    private var audioFilePath: File? = null
    var audioFile: String = ""
    var duaTitle: String = ""
    var duaCategory: String = ""
    var duasList: ArrayList<DuaModel> = ArrayList()
    var msg: String? = null
    val viewmodel: DuaDetailsViewModel by inject()
    val genericViewModel: GenericViewModel by viewModel()
    var TAG: String = "DuaDetail_event"
    /**
     * Package whose enabled state checkDownloadManagerStateNow reads before a download is started.
     */
    var pName = "com.android.providers.downloads"

    /**
     * On the "stop_sound" broadcast, pauses audio that is playing and disables the stop button. It
     * does not seek, so the next play resumes from the same point.
     */
    private val mAlarmBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (mp != null && isAudioFound) {
                if (isPlayingAudio) {
                    mp!!.pause()
                    isPlayingAudio = false
                    btnPlay!!.setImageResource(R.drawable.ic_playiconsmall)
                    btnStop?.setImageResource(R.drawable.stop_disable)
                    btnStop?.isEnabled = false
                }
            }
        }
    }

    /**
     * Fired by the "action.download.dua.completed" broadcast registered in onCreate. Clearing the
     * guard and re-running initializeAudios picks up the newly downloaded file for the current
     * audioFile.
     */
    private val downloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(p0: Context, p1: Intent) {

            Log.d("duaService","${p1.data}")


            pleaseWait = false
            initializeAudios()
        }

    }

    /**
     * Sets pleaseWait and never clears it here, so repeated back presses are ignored until
     * onCreate or onResume resets the flag. A launch with isfrommain set to true opens
     * MainActivity instead of calling finish.
     */
    override fun onBackPressed() {
        if (!pleaseWait) {
            pleaseWait = true
            if (mp != null) {
                if (isAudioFound) {
                    mp!!.release()
                    mp = null
                }
            }

            if (intent.hasExtra(isfrommain)){
                isfromMaincoming = intent.getBooleanExtra(isfrommain,false)
            }

            if (isfromMaincoming){
                val intent = Intent(this,MainActivity::class.java)
                startActivity(intent)
            }else{
                finish()
            }
        }
    }

    /**
     * initViews must run before initData and initClickListener: both use the button references it
     * binds, and initData's main-thread block calls chekPosition and setDuaData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dua_details)
        pleaseWait = false
        ExtFunctions.printLog(TAG,"Dua Detail screen displayed")
        // The click is throttled for 1000 ms, and back navigation runs only in the callback of the
        // time-based interstitial.
        salahToolbar.setNavigationOnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000)
                showOnlyTimeBasedInterstitial {
                    onBackPressed()
                }
            }
        }

        viewPager = findViewById(R.id.viewpager_duas)
        if (intent.hasExtra(EXTRA_DUA_CATEGORY)) {
            // String concatenation turns the nullable extra into a non-null String.
            duaCategory = "" + intent.getStringExtra(EXTRA_DUA_CATEGORY)
        }
        if (intent.hasExtra(EXTRA_DUA_POSITION)) {
            duaPosition = intent.getIntExtra(EXTRA_DUA_POSITION, 0)
        }

        Log.d("duaCategory",duaCategory)

        salahToolbar.title = duaCategory

        // Both receivers are registered here and unregistered in onDestroy; the two calls must
        // stay paired.
        registerReceiver(
            mAlarmBroadcastReceiver, IntentFilter(
                "stop_sound"
            )
        )

        val filter = IntentFilter("action.download.dua.completed")
        registerReceiver(downloadComplete, filter)

        initViews()
        initData()
        initClickListener()

        // Runs only once the remote config model has loaded. The shimmer placeholder stays visible
        // until the ad callback answers.
        genericViewModel.repository.remoteConfigModel?.apply {
            if (!genericViewModel.isAutoAdsRemoved() && duasActivityNative.show) {
                layoutShimmer?.visibility = View.VISIBLE
                layoutShimmer?.startShimmer()

                ad_view_container?.visibility = View.VISIBLE

                getNativeAdObject(
                    this@DuaDetails, "DuaDetailsNativeBanner", 0,
                    getString(R.string.nativeAdDuas), "", 0, {
                        // Null hides both the shimmer and the container. A NativeAd is placed in
                        // the medium native layout and put into the container. Any other result
                        // clears the container and adds the object only if it is an AdView.
                        when (it) {
                            null -> {
                                layoutShimmer?.visibility = View.GONE
                                layoutShimmer?.stopShimmer()
                                ad_view_container?.visibility = View.GONE
                            }
                            is NativeAd -> {
                                layoutShimmer?.visibility = View.GONE
                                layoutShimmer?.stopShimmer()
                                val adView = LayoutInflater.from(applicationContext)
                                    .inflate(R.layout.admob_native_medium, null) as NativeAdView
                                populateAdmobNativeAdView(
                                    it,
                                    adView,
                                    ad_view_container
                                )
                                ad_view_container?.visibility = View.VISIBLE
                            }
                            else -> {
                                ad_view_container?.removeAllViews()
                                if (it is AdView) {
                                    ad_view_container?.addView(it)
                                }
                            }
                        }
                    }, {}
                )

            } else {
                ad_view_container?.visibility = View.GONE
            }
        }

    }

    /**
     * Sets the previous and next buttons from the index. For a list of 5: index 0 disables
     * previous, index 4 disables next, and indexes 1 to 3 enable both.
     */
    fun chekPosition(position: Int) {
        if (position == 0) {
            btnPrev?.isEnabled = false
            btnNext?.isEnabled = true

            btnPrev?.setImageResource(R.drawable.ic_previous_disbled)
            btnNext?.setImageResource(R.drawable.ic_forward)

        } else {
            if (position == duasList.size - 1) {
                btnPrev?.isEnabled = true
                btnNext?.isEnabled = false
                btnPrev?.setImageResource(R.drawable.ic_previouss)
                btnNext?.setImageResource(R.drawable.ic_forword_disabled)
            } else {
                btnPrev?.isEnabled = true
                btnNext?.isEnabled = true

                btnPrev?.setImageResource(R.drawable.ic_previouss)
                btnNext?.setImageResource(R.drawable.ic_forward)
            }
        }
    }


    private fun initClickListener() {
        // Throttled for 500 ms. The index is incremented before the range check. On the last of 5
        // duas, index 4 becomes 5, fails the check and is reset to 0, and the pager stays on its
        // current page.
        btnNext?.setOnClickListener(View.OnClickListener {
            if (!getSingleClick()) {
                isSingleClick(500)
            ExtFunctions.printLog(TAG,"Next Button clicked")
            if (!pleaseWait) {
                pleaseWait = true
                chekPosition(++duaPosition)

                if (duaPosition < listSize && duaPosition > -1) {
                    // On the in-range path the guard is cleared inside setDuaData through
                    // initializeAudios. The else branch clears it directly.
                    setDuaData(duaPosition)
                    updatePosition(duaPosition)

                    if (mp != null && mp!!.isPlaying) {
                        playDua()
                    }

                } else {
                    duaPosition = 0
                    pleaseWait = false
                    ExtFunctions.showShortToast(this,"No Dua Left")
                }

            }
            }
        })
        // setDuaData runs only when no player is loaded, so a loaded player keeps its playback
        // position when the button toggles pause and play.
        btnPlay?.setOnClickListener(View.OnClickListener {
            if (!getSingleClick()) {
                isSingleClick(1000)
            ExtFunctions.printLog(TAG,"Play Button clicked")
            // Loads the player for the current position when none is loaded, before handing off
            // to the permission and play flow.
            if (!isAudioFound) {
                setDuaData(duaPosition)
            }
            chekPosition(duaPosition)
             playDua()
            }
        })
        // Mirrors the next button: the index is decremented first, and stepping below 0 sets it
        // back to 0.
        btnPrev?.setOnClickListener(View.OnClickListener {
            if (!getSingleClick()) {
                isSingleClick(500)
            ExtFunctions.printLog(TAG,"Previous Button clicked")

            if (!pleaseWait) {
                pleaseWait = true
                chekPosition(--duaPosition)
                if (duaPosition < listSize && duaPosition > -1) {
                    setDuaData(duaPosition)
                    updatePosition(duaPosition)

                    if (mp != null && mp!!.isPlaying) {
                        playDua()
                    }

                } else {
                    duaPosition = 0
                }
            }
            }
        })
        // Stop rewinds to the start and shows the idle icons through reset.
        btnStop?.setOnClickListener(View.OnClickListener {
            reset()
        })

        // Reading the additionalInfo property runs its getter, which builds and shows the dialog.
        // The bare expression exists only for that effect.
        btnInfo?.setOnClickListener(View.OnClickListener {
            if (!getSingleClick()) {
                isSingleClick(500)
                additionalInfo
            }
        })



    }


     /**
      * A Unit property whose getter shows the notes and reference of the current dua. The value
      * "na" means there are no notes: notice "X" with reference "Y" gives "X\n\nREFERENCE: \nY",
      * while "na" gives "REFERENCE: \nY". The guard is cleared by both the OK button and the
      * dismiss listener.
      */
     private val additionalInfo: Unit
         get() {
         if (!pleaseWait) {
             pleaseWait = true
             val notice = duasList[duaPosition].additionalInfo
             val ref = duasList[duaPosition].reference
             var message: String? = null
             message = if (notice != "na") {
                 notice + "\n\nREFERENCE: \n" + ref
             } else {

                 "REFERENCE: \n" + ref

             }

             val builder = AlertDialog.Builder(this)
             builder.setMessage(message)
                 .setPositiveButton(R.string.okay) { dialog, id -> // User clicked OK button
                     pleaseWait = false
                 }

             // Create the AlertDialog object
             val alertDialog = builder.create()
             alertDialog.setTitle(duaTitle)
             alertDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                 override fun onDismiss(dialog: DialogInterface?) {
                     pleaseWait = false
                 }
             })
             alertDialog.show()



         }
    }


    /**
     * Binds the player buttons that chekPosition, reset and the click listeners later use through
     * null-safe calls.
     */
    private fun initViews() {
        if (categoryName.isNotEmpty()) {
            salahToolbar.title = categoryName
        }
        btnPlay = findViewById(R.id.btnPlay)
        btnInfo = findViewById(R.id.btnInfo)
        btnPrev = findViewById(R.id.btnPrev)
        btnNext = findViewById(R.id.btnNext)
        btnStop = findViewById(R.id.btnStop)
    }


    /**
     * The query runs on the IO dispatcher of this scope, and the UI is built on Main only after
     * await. The adapter is created after the list arrives, so getCount sees the full list.
     */
    private fun initData() {

        launch {
            async {
                duasList = viewModelMorfeat.repository.getDuaDbManager()
                    .loadAllDuasRecord(duaCategory)
            }.await()
            withContext(Dispatchers.Main) {
                listSize = duasList.size
                mDuaViewPagerAdapter =
                    DuaViewPagerAdapter(supportFragmentManager)
                viewPager?.addOnPageChangeListener(object :
                    ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(arg0: Int) {

                    }

                    override fun onPageScrolled(
                        arg0: Int,
                        arg1: Float,
                        arg2: Int
                    ) {

                    }

                    // A swipe rewinds any current audio and loads the new page's file.
                    // currentPagerPos is the page onResume restores.
                    override fun onPageSelected(position: Int) {

                        reset()
                        setDuaData(position)
                        currentPagerPos = position
                    }
                })

                // After the adapter is set, setCurrentItem jumps to the requested dua. When that
                // index differs from the current page, onPageSelected also fires and loads the
                // same audio again.
                viewPager?.adapter = mDuaViewPagerAdapter
                setDuaData(duaPosition)
                updatePosition(duaPosition)
                chekPosition(duaPosition)
            }

        }

    }




    /**
     * On API 23 and above, runtime permissions are checked first. The call-state listener is
     * registered only when permissions were already granted; a grant through askPermissions goes
     * straight to playback, and below API 23 playback starts with no listener.
     */
    private fun playDua(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //checking if already permission allowed
            ExtFunctions.printLog(TAG,"Marshmallow Permission")
            if (!isPermissionsGranted()) {
                askPermissions()
            } else {
                permissionGranted()
                telephonyCheck()
            }
        } else {
            //already allowed
            permissionGranted()
        }
    }

    /**
     * API 33 and above request the first two entries of Constants.permissionsArray, and older
     * versions request three. The checks run in order: all granted plays; otherwise any plain
     * denial shows the retry dialog before any permanent denial is looked at.
     */
    private fun askPermissions(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            EzPermission.with(this)
                .permissions(
                    Constants.permissionsArray[0],
                    Constants.permissionsArray[1],
                )
                .request { granted, denied, permanentlyDenied ->

                    if (granted.contains(Constants.permissionsArray[0]) && granted.contains(
                            Constants.permissionsArray[1],
                        )
                    ) {
                        permissionGranted()
                    } else if (denied.contains(Constants.permissionsArray[0]) || denied.contains(
                            Constants.permissionsArray[1]
                        )
                    ) {
                        showDeniedDialog()
                    } else if (permanentlyDenied.contains(Constants.permissionsArray[0]) || permanentlyDenied.contains(
                            Constants.permissionsArray[1]
                        )
                    ) {
                        showPermanentlyDeniedDialog()
                    }
                }

        } else {
            EzPermission.with(this)
                .permissions(

                    Constants.permissionsArray[0],
                    Constants.permissionsArray[1],
                    Constants.permissionsArray[2]
                )
                .request { granted, denied, permanentlyDenied ->

                    if (granted.contains(Constants.permissionsArray[0]) && granted.contains(
                            Constants.permissionsArray[1],
                        ) && granted.contains(Constants.permissionsArray[2])
                    ) {
                        permissionGranted()
                    } else if (denied.contains(Constants.permissionsArray[0]) || denied.contains(
                            Constants.permissionsArray[1]
                        ) || denied.contains(Constants.permissionsArray[2])
                    ) {
                        showDeniedDialog()
                    } else if (permanentlyDenied.contains(Constants.permissionsArray[0]) || permanentlyDenied.contains(
                            Constants.permissionsArray[1]
                        ) || permanentlyDenied.contains(Constants.permissionsArray[2])
                    ) {
                        showPermanentlyDeniedDialog()
                    }
                }
        }
    }

    /**
     * Single step between the permission flow and the play/download logic in onPlayClick.
     */
    private fun permissionGranted() {
        onPlayClick()
    }


    /**
     * Only the settings button acts, opening this app's details screen; "not now" and cancel just
     * close the dialog.
     */
    private fun showPermanentlyDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.storage_phone_permenently_denied))
        builder.setMessage(getString(R.string.allow_permissiion_from_setting))
        builder.setNegativeButton(getString(R.string.not_now)) { dialogInterface, i -> }
        builder.setPositiveButton(getString(R.string.settings)) { dialogInterface, i ->
            startActivity(
                EzPermission.appDetailSettingsIntent(this)
            )
        }
        builder.setOnCancelListener {}
        builder.show()

    }

    /**
     * Allow calls askPermissions again, so the user can go around the request and this dialog
     * repeatedly.
     */
    private fun showDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.title_permission_denied))
        builder.setMessage(getString(R.string.storage_permission_req))
        builder.setNegativeButton(getString(R.string.cancel)) { dialogInterface, i -> }
        builder.setPositiveButton(getString(R.string.allow)) { dialogInterface, i ->
            askPermissions()
        }
        builder.setOnCancelListener {}
        builder.show()
    }

    /**
     * Checks the same permission sets that askPermissions requests for each API level; the two
     * must change together.
     */
    private fun isPermissionsGranted(): Boolean {

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            (EzPermission.isGranted(
                this,
                Constants.permissionsArray[0]
            ) && EzPermission.isGranted(
                this,
                Constants.permissionsArray[1]
            ))
        } else {
            (EzPermission.isGranted(this, Constants.permissionsArray[0]) &&
                    EzPermission.isGranted(this, Constants.permissionsArray[1]) &&
                    EzPermission.isGranted(this, Constants.permissionsArray[2]))
        }
    }


    fun updatePosition(position: Int) {
        viewPager?.setCurrentItem(position)
    }



    /**
     * Touches the player only when one exists with audio loaded: it always rewinds to 0 and also
     * pauses if playing. Icons and isPlayingAudio are reset in every case, so it also serves as a
     * UI reset after pager swipes, completion and destroy.
     */
    fun reset() {
        if (mp != null) {
            if (isAudioFound) {
                if (isPlayingAudio) {
                    mp?.seekTo(0)
                    mp?.pause()
                } else {
                    mp?.seekTo(0)
                }
            }
        }
        btnPlay?.setImageResource(R.drawable.ic_playiconsmall)
        isPlayingAudio = false
        btnStop?.setImageResource(R.drawable.stop_disable)
        btnStop?.isEnabled = false

    }

    /**
     * pos must be a valid index into duasList. The file name is the dua's audioName plus ".mp3",
     * so "abc" becomes "abc.mp3". That name then decides which file initializeAudios looks for.
     */
    fun setDuaData(pos: Int) {
        duaPosition = pos
        audioFile = duasList[pos].audioName + MP3
        initializeAudios()

    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.salah_tool_menu, menu)
        return true
    }

    /**
     * Shares the dua at duaPosition; the menu item itself is not read.
     */
    fun doThis(item: MenuItem) {
        sharenow()
    }


    /**
     * The text joins the title, Arabic text, a period, the English text and a store link built
     * from packageName. The guard blocks a second chooser; onResume clears it on return.
     */
    private fun sharenow() {

        val eng_text = duasList[duaPosition].duaEnglish
        val arabic_text = duasList[duaPosition].duaArabic
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        share.putExtra(
            Intent.EXTRA_TEXT, "Title: " + duaTitle + arabic_text + "." + eng_text
                    + " more duas, Download our free app: https://play.google.com/store/apps/details?id=" + packageName
        )

        if (!pleaseWait) {
            pleaseWait = true
            startActivity(Intent.createChooser(share, "Share via"))
        }

    }

    /**
     * Rewinds and restores the idle UI when playback reaches its end.
     */
    override fun onCompletion(p0: MediaPlayer?) {
        reset()
    }


    /**
     * With no audio loaded, this takes the download path: it checks the network, creates the dua
     * folder if missing, then shows the download dialog only if no other action holds the guard.
     * With audio loaded, it toggles between start and pause. After a pause the stop button stays
     * enabled, so the user can still rewind.
     */
    private fun onPlayClick() {

        if (!isAudioFound || pleaseWait) {
            if (ExtFunctions.isNetworkConnected(this)) {
                if (!Constants.rootPathDuas.exists()) {
                    Constants.rootPathDuas.mkdirs()
                    audioFilePath = File(Constants.rootPathDuas.absolutePath, audioFile)
                }
                if (!pleaseWait) {
                    pleaseWait = true
                    showDownload()
                }

            } else {
                showInternetDialog()
                val error = resources.getString(R.string.network_error)
                ExtFunctions.showShortToast(this, error)
            }
        } else {
            // The telephony listener also calls this toggle: the first call pauses for an incoming
            // or active call, and the second resumes once the line is idle.
            if (!isPlayingAudio && mp != null) {
                isPlayingAudio = true
                mp!!.start()
                btnPlay?.setImageResource(R.drawable.ic_pauseiconsmall)
                btnStop?.setImageResource(R.drawable.ic_stop)
                btnStop?.isEnabled = true
            } else {
                if (isPlayingAudio) {
                    mp!!.pause()
                }
                isPlayingAudio = false
                btnPlay?.setImageResource(R.drawable.ic_playiconsmall)
                btnStop?.setImageResource(R.drawable.ic_stop)
                btnStop?.isEnabled = true
            }
        }
    }

    /**
     * Both buttons close the dialog, and the settings button also opens the system settings
     * screen.
     */
    private fun showInternetDialog() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.no_internet_connection))
        builder.setMessage(getString(R.string.plese_turn_on_internet))
        builder.setNegativeButton(getString(R.string.not_now)) { dialog, i ->
            // if user select "No", just cancel this dialog and continue with app
        }
        builder.setPositiveButton(getString(R.string.settings)) { dialog, i ->
            openSettings(this)
        }
        builder.setOnCancelListener {
            // action when dialog box is canceled
        }
        builder.show()

    }

    private fun openSettings(activity: Context) {
        activity.startActivity(Intent(Settings.ACTION_SETTINGS))


    }

    /**
     * When checkDownloadStatusOfdua returns false, nothing is shown. A non-null msg, set to "" for
     * a paused, running or pending download, shows the in-progress notice. A null msg builds the
     * download prompt text and asks the user.
     */
    fun showDownload() {
        if (!checkDownloadStatusOfdua()) {
        } else if (msg != null) {
            showProcessing()
        } else {

            msg = getString(R.string.download_msg) + " " + getString(R.string.duas) + "?"
            showDownloadDialog()
        }
    }


    private fun showProcessing() {
        val wallpaperDownloadBuilder = AlertDialog.Builder(this)
        wallpaperDownloadBuilder.setCancelable(false)
        wallpaperDownloadBuilder.setTitle(R.string.download)
        wallpaperDownloadBuilder.setMessage(R.string.downloading_in_progress)
        wallpaperDownloadBuilder.setPositiveButton(
            resources.getString(R.string.okay)
        ) { dialogInterface, i -> dialogInterface.dismiss() }
        val wallpaperDownloadDialog = wallpaperDownloadBuilder.create()
        wallpaperDownloadDialog.show()

    }

    /**
     * Clears msg first, so showDownload reads only the result of this call. The stored reference
     * id is trimmed of characters up to space and parsed, so "42 " becomes 42; text that does not
     * parse as a Long throws. A successful download returns false with a toast. A failed one
     * clears the stored data so a fresh download is offered, and true is returned.
     */
    private fun checkDownloadStatusOfdua(): Boolean {

        ///////////////////////////////////////////////////////////////////////////////////////////////
        //checking Download Manager is either of running status,
        //Paused, pending status, or corruption status. If none of these
        // meaning download completed or download never started
        ///////////////////////////////////////////////////////////////////////////////////////////////
        var downloadStatus: String? = null
        msg = null
        if (!ExtFunctions.checkDownloadManagerState(this)) return false
        val refId = mDownloadingDuasPref.getReferenceId()
        if (refId != "") {
            if (refId != null) {
                val id = java.lang.Long.parseLong(refId.trim { it <= ' ' })
                downloadStatus = FileUtils.checkDownloadStatus(this, id)
            }
            if (downloadStatus === "chk_successful") {
                val msg = getString(R.string.already_downloaded)
                ExtFunctions.showShortToast(this, msg)
                return false
            } else if (downloadStatus == "chk_failed") {
                mDownloadingDuasPref.clearStoredData()
            } else if (downloadStatus == "chk_paused") {
                this@DuaDetails.msg = ""
            } else if (downloadStatus == "chk_running") {
                this@DuaDetails.msg = ""
            } else if (downloadStatus == "chk_pending") {
                this@DuaDetails.msg = ""
            }
        }
        return true
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. OK starts the download through
     * onDownloadSurah, and Cancel only dismisses it.
     */
    private fun showDownloadDialog() {
        val wallpaperDownloadBuilder = AlertDialog.Builder(this)
        wallpaperDownloadBuilder.setCancelable(false)
        wallpaperDownloadBuilder.setTitle(R.string.download)
        wallpaperDownloadBuilder.setMessage(msg)
        wallpaperDownloadBuilder.setPositiveButton(
            resources.getString(R.string.okay)
        ) { dialogInterface, i -> onDownloadSurah() }
        wallpaperDownloadBuilder.setNegativeButton(
            resources.getString(R.string.cancel)
        ) { dialogInterface, i -> dialogInterface.dismiss() }
        val wallpaperDownloadDialog = wallpaperDownloadBuilder.create()
        wallpaperDownloadDialog.show()
    }

    /**
     * Temporary files in the dua folder are deleted before anything else. Then the
     * download-manager state and the network are checked before DuaDownloaderService starts. The
     * finished download reaches this screen through the downloadComplete receiver.
     */
    private fun onDownloadSurah() {
        FileUtils.deleteTempFiles(Constants.rootPathDuas.absolutePath)

        if (!checkDownloadManagerStateNow()) {
            alert()
        } else if (ExtFunctions.isNetworkConnected(this)) {
            val intent = Intent(this, DuaDownloaderService::class.java)
            startService(intent)
        } else {
            val error = getString(R.string.network_error)
            ExtFunctions.showLongToast(this, error)
        }
    }

    /**
     * Returns false for any of the three disabled states, and true for enabled or default.
     */
    private fun checkDownloadManagerStateNow(): Boolean {
        val state = packageManager.getApplicationEnabledSetting(pName)
        return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)
    }

    /**
     * OK opens the details screen of the download manager app. If no activity handles that intent,
     * it falls back to the list of all applications.
     */
    private fun alert() {
        val wallpaperDownloadBuilder = AlertDialog.Builder(this)

        wallpaperDownloadBuilder.setTitle(R.string.alert)
        wallpaperDownloadBuilder.setMessage(getString(R.string.download_manager_disabled))
        wallpaperDownloadBuilder.setPositiveButton(
            resources.getString(R.string.okay)
        ) { dialogInterface, i ->
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.parse("package:com.android.providers.downloads")
                startActivity(intent)
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
            }
        }
        wallpaperDownloadBuilder.setNegativeButton(
            resources.getString(R.string.cancel)
        ) { dialogInterface, i -> dialogInterface.dismiss() }
        val wallpaperDownloadDialog = wallpaperDownloadBuilder.create()
        wallpaperDownloadDialog.show()
    }

    /**
     * Pauses audio while the screen is hidden and shows the idle icons.
     */
    override fun onPause() {
        super.onPause()
        if (mp != null && mp!!.isPlaying) {
            mp!!.pause()

            btnPlay?.setImageResource(R.drawable.ic_playiconsmall)
            btnStop?.setImageResource(R.drawable.stop_disable)
            btnStop?.isEnabled = false


        }
    }

    /**
     * Clears the guard left set by actions that moved away from this screen, such as sharing. When
     * isSettings is set, it jumps the pager back to the last selected page.
     */
    override fun onResume() {
        super.onResume()
        if (isSettings && mDuaViewPagerAdapter != null) {
            updatePosition(currentPagerPos)
        }
        pleaseWait = false
        isSettings = false
    }

    /**
     * Cancels pending coroutines, unregisters both receivers from onCreate, releases the player
     * and stops call-state updates so no callback reaches a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        parentJob.cancel()
        unregisterReceiver(mAlarmBroadcastReceiver)
        unregisterReceiver(downloadComplete)
        reset()

        if (mp != null) {
            if (isAudioFound) {
                mp!!.release()
                mp = null
            }
        }
        telephonyManeger?.listen(
            phoneStateListener,
            PhoneStateListener.LISTEN_NONE
        )

    }


    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed. Each page is a
     * new DuasDetailFragment that receives its DuaModel serialized under EXTRA_DUA_DATA_OBJ, and
     * the page count follows duasList.
     */
    inner class DuaViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(
        fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getItem(position: Int): Fragment {
            val model = duasList[position]
            val fragment = DuasDetailFragment()
            var bundle = Bundle()
            bundle.putSerializable(EXTRA_DUA_DATA_OBJ, model)
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return duasList.size
        }
    }

    /**
     * The file is looked for in app-specific storage on API 29 and above, and under
     * Constants.rootPathDuas below that. Any old player is released before a new one is made.
     * MediaPlayer.create returning null leaves isAudioFound false, so play falls back to the
     * download flow. pleaseWait always ends up cleared, which is what releases the guard the next
     * button sets.
     */
    private fun initializeAudios() {


        isAudioFound = false
        pleaseWait = true
        audioFilePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File(Constants.internalStorageDuaPath(this), audioFile)
        } else {
            File(Constants.rootPathDuas.absolutePath,audioFile)
        }
        if (audioFilePath!!.exists()) {
            if (mp != null) {
                mp?.release()
                mp = null
            }
            var myUri = Uri.parse(audioFilePath?.path)
            mp = MediaPlayer.create(this, myUri)
            if (mp != null) {
                mp!!.setOnCompletionListener(this)
            }

            isAudioFound = if (mp != null) {
                true
            } else {
                false
            }

        } else {
            if (mp != null) {
                mp?.release()
                mp = null
            }
            isAudioFound = false
        }
        pleaseWait = false

    }

    /**
     * The early return keeps a single listener registered however many times play is pressed.
     * onDestroy removes it with LISTEN_NONE.
     */
    private fun telephonyCheck() {
        if (phoneStateListener != null) return
        telephonyManeger =
            getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        phoneStateListener = object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String) {
                if (mp != null && isAudioFound) {
                    when (state) {
                        TelephonyManager.CALL_STATE_OFFHOOK -> if (isPlayingAudio) {
                            callCheck = true
                            onPlayClick()
                        }
                        TelephonyManager.CALL_STATE_RINGING -> if (isPlayingAudio) {
                            callCheck = true
                            onPlayClick()
                        }
                        TelephonyManager.CALL_STATE_IDLE -> if (callCheck) {
                            callCheck = false
                            onPlayClick()
                        }
                    }
                }
                super.onCallStateChanged(state, phoneNumber)
            }
        }

        telephonyManeger?.listen(
            phoneStateListener,
            PhoneStateListener.LISTEN_CALL_STATE
        )
    }

    /**
     * Each coroutine launched here runs on the IO dispatcher as a child of parentJob, so UI work
     * must switch to Main, as initData does.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + parentJob
}
