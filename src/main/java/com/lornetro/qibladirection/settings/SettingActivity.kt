/*
 * Builds the app's settings screen and keeps its toggles, labels and dialogs in step with several
 * injected preference stores. onCreate fills the option arrays, may load a native ad and wires one
 * click handler per row. Each handler writes straight to a preference store and updates its own
 * views. initializeSettings re-reads every store into the fields and views; it runs on each resume
 * and after a reset, so edits made in child screens show on return. Juristic, calculation-method
 * and latitude choices come back either through onDailogButtonSelectionListner from DailogsClass
 * dialogs or through onActivityResult from screens started for a result.
 */
package com.lornetro.qibladirection.settings

import android.app.Activity
import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.MainActivity
import com.lornetro.qibladirection.activities.ManualPrayerCorrection
import com.lornetro.qibladirection.activities.SettingCalculationMethod
import com.lornetro.qibladirection.adapters.SinglItem
import com.lornetro.qibladirection.adapters.SingleOptionAdapter
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.callbacklistener.OnDailogButtonSelectionListner
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.dialoges.DailogsClass
import com.lornetro.qibladirection.helper.AlarmHelper
import com.lornetro.qibladirection.helper.AutoSettingsJsonParser
import com.lornetro.qibladirection.helper.TimeFormateConverter
import com.lornetro.qibladirection.models.PrayerTimeModel
import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import com.lornetro.qibladirection.prefrences.DateAdjustmentPrefrences
import com.lornetro.qibladirection.prefrences.DuasSharedPref
import com.lornetro.qibladirection.prefrences.JuzConstant
import com.lornetro.qibladirection.prefrences.LanguagePref
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.prefrences.PrayerTimePrefrences
import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions.isNetworkConnected
import com.lornetro.qibladirection.utilities.ExtFunctions.printLog
import com.lornetro.qibladirection.utilities.ExtFunctions.showShortToast
import com.lornetro.qibladirection.viewmodels.GenericViewModel

import java.util.Calendar

import org.koin.android.ext.android.inject

/**
 * The activity is handed to each DailogsClass dialog as its listener, so button presses come back
 * through onDailogButtonSelectionListner. onCheckedChanged toggles the same state as the row click
 * handlers in onCreate.
 */
class SettingActivity : BaseClass(), CompoundButton.OnCheckedChangeListener,
    OnDailogButtonSelectionListner {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the three
     * must stay distinct.
     */
    val REQUEST_ADHAN_SOUND = 1
    val REQUEST_CALCULATION_METHOD = 2
    val REQUEST_MANUAL_CORRECTIONS = 3

    /**
     * Injected through Koin's inject(), so each value is resolved lazily on first access rather
     * than at construction.
     */
    val dataManager: DataManager by inject()
    val alarmPrefrences: AlarmSharedPrefrences by inject()
    val prayerTimePrefrences: PrayerTimePrefrences by inject()
    val surahPrefrences: SurhaPrefrences by inject()
    val duaPrefrences: DuasSharedPref by inject()
    val locationPrefrences: LocationPrefrences by inject()

    /**
     * Position in the toneOptions label array built in initializeSettings. useOldAdhanSettings
     * derives it when it is -1, and resetSettings sets it to 2.
     */
    var indexSoundOption = 0

    /**
     * These flags mirror stored preferences so that each row click can tell which way to toggle.
     * initializeSettings reloads them, and each toggle writes the flag back to its store before
     * updating the checkbox.
     */
    var chkAutoSettings = false
    var chkDaylightSaving = false
    var chkAyahNotification = false
    var chkTransliteration = true
    var chkTransliterationDua = true
    var chkTranslationDua = true

    /**
     * Index into JuzConstant.translationList, shown as the current Quran translation name.
     */
    var translationIndex = 1

    /**
     * Ayah notification time as a 12-hour display string, built from the stored hour and minute.
     */
    var ayahNotifyTime = ""
    var autoEditTime = 0
    /**
     * Two labels for the auto-edit-time options, filled in onCreate from string resources.
     */
    var dataAutoEditTime = arrayOfNulls<String>(2)
    lateinit var dataJuristic: Array<String>
    lateinit var dataMethod: Array<String>
    lateinit var dataAdjustment: Array<String>

    /**
     * Holds the DailogsClass dialog shown last; each row click replaces it with a new instance.
     */
    var dailogOptions: DailogsClass? = null

    /**
     * juristic and adjustment are 1-based and displayed through array[value - 1]. methodIndex,
     * when loaded from preferences, is used directly as a 0-based index into dataMethod.
     */
    var juristic = 1
    var methodIndex = 1
    var adjustment = 1

    var TAG = "Settings_Event"

    val adjustPref: DateAdjustmentPrefrences by inject()

    val mAlarmHelper: AlarmHelper by inject()
    val genericViewModel: GenericViewModel by inject()

    /**
     * The option arrays must be filled before any handler or initializeSettings reads them.
     * onResume, which runs after onCreate, depends on dataJuristic, dataMethod and dataAdjustment
     * being set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quran_settings)

        //====Auto Edit Time Options=======
        dataAutoEditTime[0] = resources.getString(R.string.auto_edit_alarm_option_1)
        dataAutoEditTime[1] = resources.getString(R.string.auto_edit_alarm_option_2)

        //=====Juristic Options=======
        dataJuristic = resources.getStringArray(R.array.arr_juristic)

        //======Calculation Methods=======
        dataMethod = resources.getStringArray(R.array.array_calculation_methods_new)

        //======Latitude Adjustment Methods==========
        dataAdjustment = resources.getStringArray(R.array.arr_latitude_adjustment)

        findViewById<ImageView>(R.id.backbtn).setOnClickListener {
            finish()
        }
        // With no network the ad container is hidden at once. Otherwise an ad loads only if remote
        // config is present, ads are not removed and the native placement is enabled. If the
        // remote config model is null, the container keeps its layout visibility.
        if (!isNetworkConnected(this)) {
            findViewById<FrameLayout>(R.id.notificationAdContainer)?.visibility = View.GONE
        }else{
            genericViewModel.repository.remoteConfigModel?.let {
                val native = it.moreFeatureNative
                if (!genericViewModel.isAutoAdsRemoved() && native.show) {
                    findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.VISIBLE
                    findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.startShimmer()
                    findViewById<FrameLayout>(R.id.notificationAdContainer)?.visibility = View.VISIBLE
                    // The shimmer placeholder shows while the ad loads. The first callback
                    // receives the result; the second lambda is left empty.
                    getNativeAdObject(this, "NotificationNativeBanner", 0, getString(R.string.nativeAdMore), "", 0, {
                        findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.stopShimmer()
                        findViewById<ShimmerFrameLayout>(R.id.layoutShimmer)?.visibility = View.GONE

                        // A null result hides the container. A NativeAd is inflated into the
                        // medium native layout and placed in the container. Any other object
                        // clears the container, and it is added only if it is an AdView.
                        when (it) {
                            null -> {
                                findViewById<FrameLayout>(R.id.notificationAdContainer)?.visibility = View.GONE
                            }
                            is NativeAd -> {
                                val adView = LayoutInflater.from(applicationContext)
                                    .inflate(R.layout.admob_native_medium, null) as NativeAdView
                                it.populateAdmobNativeAdView(adView, findViewById<FrameLayout>(R.id.notificationAdContainer))
                                findViewById<FrameLayout>(R.id.notificationAdContainer)?.visibility = View.VISIBLE
                            }
                            else -> {
                                findViewById<FrameLayout>(R.id.notificationAdContainer)?.removeAllViews()
                                if (it is AdView) {
                                    findViewById<FrameLayout>(R.id.notificationAdContainer)?.addView(it)
                                }
                            }
                        }
                    }, {
                    })
                } else {
                    findViewById<FrameLayout>(R.id.notificationAdContainer)?.visibility = View.GONE
                }
            }
        }

        // Restores the Quran reading preferences (font sizes, translation index 1, transliteration
        // on, read mode off, ayah notification off) after the user confirms. The dialog is not
        // cancelable, so only Yes or No closes it.
        findViewById<TextView>(R.id.tvResetQuranSettings).setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.txt_reset_quran_setting))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.txt_yes)) { dialog, i ->
                    dialog.dismiss()
                    surahPrefrences.setSeekbarPosition(JuzConstant.defaultSeekFont)
                    surahPrefrences.setEnglishFontSize(JuzConstant.defaultEng)
                    surahPrefrences.setArabicFontSize(JuzConstant.defaultArabic)
                    surahPrefrences.setTranslationIndex(1)
                    surahPrefrences.setTransliteration(true)
                    surahPrefrences.setLastTranslirationState(true)
                    surahPrefrences.setLastSaveTransaltion(1)
                    surahPrefrences.setReadModeState(false)
                    surahPrefrences.setAyahNotification(false)
                    // Resets the shared reading position held by DataManager; initializeSettings
                    // then redraws every row from the new values.
                    dataManager.ayahPos = 0
                    initializeSettings()
                }
                .setNegativeButton(getString(R.string.txt_no)) { dialog, i ->
                    dialog.dismiss()
                }
                .show()
        }
        // Turning the ayah notification off cancels the alarm here. Turning it on happens only
        // inside the time picker's callback, so cancelling the picker leaves it off.
        findViewById<TextView>(R.id.tvAyahOfDay).setOnClickListener {
            if (chkAyahNotification) {
                chkAyahNotification = false
                surahPrefrences.setAyahNotification(false)
                findViewById<CheckBox>(R.id.checkBoxAyahOfDay).isChecked = false
                // The ID must match the one used in showAyahNotificationDialog to schedule the
                // alarm, or this cancel call will not find the scheduled alarm.
                mAlarmHelper.cancelAlarmAyahNotification(Constants.NOTIFY_AYAH_ALARM_ID)
                findViewById<TextView>(R.id.tvAyahNotifyTime).visibility = View.GONE
            } else {
                showAyahNotificationDialog()
            }
        }

        // The translation shown on this screen is refreshed by initializeSettings in onResume
        // after TextSettingScreen returns.
        findViewById<TextView>(R.id.tvTextTranslationTitle).setOnClickListener {
            startActivity(Intent(this, TextSettingScreen::class.java))
        }
        // Both the name label and the title open the same screen, because the label forwards its
        // click through performClick.
        findViewById<TextView>(R.id.tvTranslatioName).setOnClickListener {
            findViewById<TextView>(R.id.tvTextTranslationTitle).performClick()
        }

        // Shows a custom guide layout through DailogsClass, with this activity as the button
        // listener.
        findViewById<TextView>(R.id.tvAdvancehelp).setOnClickListener {
            var advance_help = resources.getString(R.string.advance_help)
            dailogOptions = DailogsClass(this, advance_help, R.layout.layout_guide, this)
            dailogOptions!!.showCustomDailog()
        }
        findViewById<TextView>(R.id.tvToneSettings).setOnClickListener {
            printLog(TAG, "Adhan Voice Settings")
            startActivity(Intent(this@SettingActivity, PrayerVoiceSettings::class.java))
        }

        // Turning auto settings off first copies the parsed auto values into the manual
        // preferences (saveAutoSettings), then redraws the salah rows. Manual editing therefore
        // starts from the auto values. Turning auto settings on only hides the manual section.
        findViewById<TextView>(R.id.tvAutoSetting).setOnClickListener {
            if (chkAutoSettings) {
                printLog(TAG, "Salat Auto Settings Off")
                chkAutoSettings = false
                prayerTimePrefrences.setAutoSettings(chkAutoSettings)
                showShortToast(
                    this,
                    resources.getString(R.string.auto_settings) + " " + resources.getString(R.string.off)
                )
                findViewById<CheckBox>(R.id.checkBoxSalahAutoSetting).isChecked = false
                findViewById<LinearLayout>(R.id.layoutSalahSettings).visibility = View.VISIBLE
                // This call must run before initializeSalatSettings so that the redraw reads the
                // values just written.
                saveAutoSettings()
                initializeSalatSettings()
            } else {
                printLog(TAG, "Salat Auto Settings ON")
                chkAutoSettings = true
                prayerTimePrefrences.setAutoSettings(chkAutoSettings)
                showShortToast(
                    this,
                    resources.getString(R.string.auto_settings) + " " + resources.getString(R.string.on)
                )
                findViewById<CheckBox>(R.id.checkBoxSalahAutoSetting).isChecked = true
                findViewById<LinearLayout>(R.id.layoutSalahSettings).visibility = View.GONE
            }
            // The "auto settings off" hint simply follows the visibility of the manual salah
            // section.
            if (findViewById<LinearLayout>(R.id.layoutSalahSettings).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.tvAutoSettingsOff).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvAutoSettingsOff).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.tvLocationMethod).setOnClickListener {
            locationDetectionSettingDialog()
        }
        findViewById<TextView>(R.id.tvLocationDescription).setOnClickListener {
            findViewById<TextView>(R.id.tvLocationMethod).performClick()
        }

        // The stored location priority is used directly as an index into the location-method
        // labels. It must stay within the array's bounds.
        var locationDescription = resources.getStringArray(R.array.array_location_method)
        findViewById<TextView>(R.id.tvLocationDescription).text =
            locationDescription[locationPrefrences.getLocationUpdatePriority()]

        /*
    transliteration dua settings
     */findViewById<TextView>(R.id.tvDuaTransliterationitle).setOnClickListener {
            // Flips the dua transliteration flag and persists it, then checks or unchecks the box
            // to match.
            if (chkTransliterationDua) {
                printLog(TAG, "Duas Transliteration Off")
                chkTransliterationDua = false
                duaPrefrences.setTransliteration(chkTransliterationDua)
                findViewById<CheckBox>(R.id.checkBoxDuaTransliteration).isChecked = false
            } else {
                printLog(TAG, "Duas Transliteration ON")
                chkTransliterationDua = true
                duaPrefrences.setTransliteration(chkTransliterationDua)
                findViewById<CheckBox>(R.id.checkBoxDuaTransliteration).isChecked = true
            }
        }
        /*
    translation dua settings
     */findViewById<TextView>(R.id.tvDuaTranslationTitle).setOnClickListener { showDuaTranslationDialog() }

        /*
    hijri correction
     */findViewById<TextView>(R.id.tvHijriCorrection).setOnClickListener { showHijriCorrectionDilog() }

        // Same toggle pattern as the dua transliteration row: flip the flag, persist it, show a
        // toast, then sync the checkbox.
        findViewById<TextView>(R.id.tvDayLight).setOnClickListener {
            if (chkDaylightSaving) {
                chkDaylightSaving = false
                prayerTimePrefrences.setDaylightSaving(chkDaylightSaving)
                showShortToast(
                    this,
                    resources.getString(R.string.daylight_saving) + " " + resources.getString(R.string.off)
                )
                findViewById<CheckBox>(R.id.checkBoxDayLight).isChecked = false
            } else {
                chkDaylightSaving = true
                prayerTimePrefrences.setDaylightSaving(chkDaylightSaving)
                showShortToast(
                    this,
                    resources.getString(R.string.daylight_saving) + " " + resources.getString(R.string.on)
                )
                findViewById<CheckBox>(R.id.checkBoxDayLight).isChecked = true
            }
        }


        // The current 1-based adjustment is passed as the preselected option. On Okay, the result
        // arrives in onDailogButtonSelectionListner with the latitude_adjustment title.
        findViewById<LinearLayout>(R.id.layoutLatitudeAdjust).setOnClickListener {
            dailogOptions = DailogsClass(
                this, resources.getString(R.string.latitude_adjustment), "", dataAdjustment, adjustment,
                this@SettingActivity, resources.getString(R.string.okay), resources.getString(R.string.cancel)
            )
            dailogOptions!!.showOptionsDialogTwoButton()
        }

        // The result comes back in onActivityResult with REQUEST_MANUAL_CORRECTIONS, which
        // refreshes the corrections summary.
        findViewById<LinearLayout>(R.id.layoutManuallCorrection).setOnClickListener {
            var intent = Intent(this, ManualPrayerCorrection::class.java)
            startActivityForResult(intent, REQUEST_MANUAL_CORRECTIONS)
        }

        // Passes the 1-based juristic value as the preselection. onDailogButtonSelectionListner
        // matches this dialog by its juristic title string.
        findViewById<LinearLayout>(R.id.layoutJuristic).setOnClickListener {
            dailogOptions = DailogsClass(
                this@SettingActivity,
                resources.getString(R.string.juristic),
                "",
                dataJuristic,
                juristic,
                this@SettingActivity,
                resources.getString(R.string.okay),
                resources.getString(R.string.cancel)
            )
            dailogOptions!!.showOptionsDialogTwoButton()
        }

        // After confirmation, runs the Quran reset and then resetSettings, which ends this
        // activity.
        findViewById<TextView>(R.id.tvResetAll).setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.txt_reset_quran_setting))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.txt_yes)) { dialog, i ->
                    dialog.dismiss()
                    // Same Quran reset as tvResetQuranSettings, followed by resetSettings for the rest.
                    surahPrefrences.setSeekbarPosition(JuzConstant.defaultSeekFont)
                    surahPrefrences.setEnglishFontSize(JuzConstant.defaultEng)
                    surahPrefrences.setArabicFontSize(JuzConstant.defaultArabic)
                    surahPrefrences.setTranslationIndex(1)
                    surahPrefrences.setTransliteration(true)
                    surahPrefrences.setLastTranslirationState(true)
                    surahPrefrences.setLastSaveTransaltion(1)
                    surahPrefrences.setReadModeState(false)
                    surahPrefrences.setAyahNotification(false)
                    dataManager.ayahPos = 0
                    initializeSettings()
                    // resetSettings calls finish(), so this must come last; nothing after it
                    // should expect the screen to remain open.
                    resetSettings()
                }
                .setNegativeButton(getString(R.string.txt_no)) { dialog, i ->
                    dialog.dismiss()
                }
                .show()
        }

        // SettingCalculationMethod is expected to store the chosen index. onActivityResult
        // re-reads that index when the request returns RESULT_OK.
        findViewById<LinearLayout>(R.id.layoutCaculation).setOnClickListener {
            var intent = Intent(this, SettingCalculationMethod::class.java)
            startActivityForResult(intent, REQUEST_CALCULATION_METHOD)
        }
    }

    /**
     * Lists the location methods with SingleOptionAdapter, preselecting the stored priority.
     */
    private fun locationDetectionDialog() {

        var items = arrayListOf<SinglItem>()
        var locatonDetection = resources.getStringArray(R.array.array_location_method)

        for (s in locatonDetection)
            items.add(SinglItem(s))

        var dialog: androidx.appcompat.app.AlertDialog
        val builder = androidx.appcompat.app.AlertDialog.Builder(this@SettingActivity)
        val viewInflated: View = LayoutInflater.from(this@SettingActivity).inflate(
            R.layout.layout_location_detection,
            findViewById(R.id.content),
            false
        )
        builder.setView(viewInflated)
        dialog = builder.create()

        viewInflated.findViewById<TextView>(R.id.tvDialogTitle)?.setText(getString(R.string.location_method))

        var rcv = viewInflated.findViewById<RecyclerView>(R.id.languages_list)
        rcv?.layoutManager = LinearLayoutManager(this)

        // Each item click saves the new priority at once and refreshes the description, so Ok and
        // Cancel below only dismiss the dialog.
        rcv?.adapter = SingleOptionAdapter(locationPrefrences.getLocationUpdatePriority(), items, object : SimpleClickListener {
            override fun onItemClicked(selectedPosition: Int) {
                locationPrefrences.setLocationUpdatePriority(selectedPosition)
                initializeLocationDetectionSettings()
            }

        })
        // Both buttons only dismiss the dialog; any change was already saved on item click.
        viewInflated.findViewById<Button>(R.id.btnOk)?.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        viewInflated.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * The radio list has a null item listener. The choice is read from the list view's checked
     * position only when Okay is pressed, so Cancel leaves the stored priority unchanged.
     */
    private fun locationDetectionSettingDialog() {
        var locatonDetection = resources.getStringArray(R.array.array_location_method)
        AlertDialog.Builder(this@SettingActivity).setTitle(getString(R.string.location_method)).setSingleChoiceItems(
            locatonDetection, locationPrefrences.getLocationUpdatePriority(), null
        )
            .setPositiveButton(getString(R.string.okay)) { dialog, i ->
                dialog.dismiss()
                // Reads the position from the dialog's list after dismiss. The initial check comes
                // from the stored priority passed to setSingleChoiceItems.
                val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                locationPrefrences.setLocationUpdatePriority(selectedPosition)
                initializeLocationDetectionSettings()
                findViewById<TextView>(R.id.tvLocationDescription).text = locatonDetection[selectedPosition]
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, i ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Offers five Hijri offsets from two days back to two days ahead. The list position (0–4) is
     * stored together with a derived adjustment value.
     */
    private fun showHijriCorrectionDilog() {
        val dilog: androidx.appcompat.app.AlertDialog
        var items = arrayListOf<SinglItem>()

        var values = arrayOf(
            getString(R.string.two_days_ago),
            getString(R.string.one_day_ago),
            getString(R.string.none),
            getString(R.string.one_day_ahead),
            getString(R.string.two_days_ahead),
        )

        // Parallel to the labels above: position i in the list maps to the offset value[i].
        val value: Array<CharSequence> = arrayOf("-2", "-1", "0", "1", "2",)

        for (i in values.indices) {
            items.add(SinglItem(values[i].toString()))
        }

        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        val viewInflated: View = LayoutInflater.from(this).inflate(
            R.layout.layout_hijri_correction,
            findViewById(R.id.content),
            false
        )
        builder.setView(viewInflated)
        dilog = builder.create()

        viewInflated.findViewById<TextView>(R.id.tvDialogTitle)
            ?.setText(getString(R.string.hijri_correction))

        var rcv = viewInflated.findViewById<RecyclerView>(R.id.languages_list)
        rcv.layoutManager = LinearLayoutManager(this)
        var optionAdpapter = SingleOptionAdapter(
            adjustPref.getHijriCorrectionSetting(this),
            items,
            object : SimpleClickListener {
                // Stores the chosen day offset as the Hijri date adjustment
                override fun onItemClicked(selectedPosition: Int) {
                    // Strips whitespace and any plus sign before parsing. For example, position 3
                    // gives "1", which parses to 1.
                    val vlues = value[selectedPosition].toString().trim().replace("+", "")
                    // Continuing the example, returnAdjustDate(1) yields 2, which is stored.
                    // DataManager is then given the stored value, so both hold 2.
                    adjustPref.setAdjustmentValue(returnAdjustDate(vlues.toInt()))
                    adjustPref.setHijriCorrectionSetting(this@SettingActivity, selectedPosition)
                    dataManager.setDateAdjustment(adjustPref.getAdjustmentValue())
                }
            }
        )
        rcv.adapter = optionAdpapter

        // The selection is saved on item click, so Ok and Cancel here only dismiss the dialog.
        var btnOk = viewInflated.findViewById<Button>(R.id.btnOk)
        btnOk.setOnClickListener {
            if (dilog.isShowing) {
                dilog.dismiss()
            }
        }
        var btnCancel = viewInflated.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            if (dilog.isShowing) {
                dilog.dismiss()
            }
        }

        if (!dilog.isShowing)
            dilog.show()
    }

    /**
     * A variant using a plain radio-list AlertDialog. It saves nothing until Ok, then applies the
     * same parse, map and store steps as the list dialog.
     */
    private fun showHijriCorrection() {
        val values: Array<CharSequence> = arrayOf(
            "-2",
            "-1",
            "0",
            "1",
            "2",
        )

        AlertDialog.Builder(this)
            .setTitle(getString((R.string.hijri_correction)))
            .setSingleChoiceItems(values, adjustPref.getHijriCorrectionSetting(this), null)
            .setPositiveButton(getString((R.string.ok))) { dialog, i ->
                dialog.dismiss()
                val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                // For example, selecting "-2" at position 0 stores returnAdjustDate(-2) = -1 and
                // the correction setting 0.
                val vlues = values[selectedPosition].toString().trim().replace("+", "")
                adjustPref.setAdjustmentValue(returnAdjustDate(vlues.toInt()))
                adjustPref.setHijriCorrectionSetting(this, selectedPosition)
                dataManager.setDateAdjustment(adjustPref.getAdjustmentValue())
            }
            .setNegativeButton(getString((R.string.cancel))) { dialog, i ->
                dialog.dismiss()
            }
        .show()
    }

    /**
     * Runs on every return to the screen, so values changed in child activities are shown again.
     */
    override fun onResume() {
        super.onResume()
        initializeSettings()
    }

    /**
     * The picker opens at the stored hour and minute in 12-hour mode (is24HourView false).
     * Choosing a time turns the notification on and schedules it.
     */
    private fun showAyahNotificationDialog() {

        val timePicker = TimePickerDialog(
            this,
            TimePickerDialog.OnTimeSetListener { timePicker: TimePicker, selectedHour: Int, selectedMinute: Int ->

                printLog(TAG, "Ayah Notification ON")
                chkAyahNotification = true
                surahPrefrences.setAyahNotification(chkAyahNotification)
                surahPrefrences.setAlarmHours(selectedHour)
                surahPrefrences.setAlarmMints(selectedMinute)
                // Builds an unpadded "hour:minute" string from the stored values; for example, 7
                // and 5 give "7:5". The string is then converted to 12-hour text, and the !!
                // throws if the converter returns null.
                ayahNotifyTime = "${surahPrefrences.getAlarmHours()}:${surahPrefrences.getAlarmMints()}"
                ayahNotifyTime = TimeFormateConverter.convertTime24To12(ayahNotifyTime)!!

                findViewById<TextView>(R.id.tvAyahNotifyTime).text = ayahNotifyTime
                findViewById<CheckBox>(R.id.checkBoxAyahOfDay).isChecked = true


                // AlarmHelper builds the Calendar for the chosen time, and the ayah alarm is
                // scheduled under the same ID that the off toggle cancels.
                val calendar: Calendar = mAlarmHelper.setAlarmTime(selectedHour, selectedMinute, "")
                mAlarmHelper.setAlarmAyahNotification(calendar, Constants.NOTIFY_AYAH_ALARM_ID)

                findViewById<TextView>(R.id.tvAyahNotifyTime).visibility = View.VISIBLE
            }, surahPrefrences.getAlarmHours(), surahPrefrences.getAlarmMints(), false
        )
        timePicker.setTitle(getString(R.string.select_time))
        timePicker.show()
    }

    /**
     * Redraws only the salah rows and the daylight checkbox from preferences. It is used after
     * auto settings are switched off.
     */
    private fun initializeSalatSettings() {
        chkDaylightSaving = prayerTimePrefrences.isDaylightSaving()
        findViewById<CheckBox>(R.id.checkBoxDayLight).isChecked = chkDaylightSaving

        /* Salah Settings*/
        val settings = prayerTimePrefrences.getSettings()

        // The !! throws if getSettings lacks either key. Juristic and LatitudeAdjustment are
        // 1-based, so a value of 2 shows dataJuristic[1]; methodIndex is used as stored.
        juristic = settings["Juristic"]!!
        methodIndex = prayerTimePrefrences.getCalculationMethodIndex()
        adjustment = settings["LatitudeAdjustment"]!!

        /* Modify Items on List*/
        findViewById<TextView>(R.id.tv_juristic_opt).text = dataJuristic[juristic - 1]
        findViewById<TextView>(R.id.tv_calculatn_opt).text = dataMethod[methodIndex]
        findViewById<TextView>(R.id.tvLatAdjustOpt).text = dataAdjustment[adjustment - 1]

        showManualCorrectionData()
    }

    /*
    save auto settings
     */
    private fun saveAutoSettings() {
        // AutoSettingsJsonParser supplies a PrayerTimeModel, which is written into the manual
        // preferences so they match the auto values.
        val model: PrayerTimeModel = AutoSettingsJsonParser().getAutoSettings(this)

        prayerTimePrefrences.setJuristic(model.juristicIndex)
        prayerTimePrefrences.setCalculationMethod(model.conventionNumber)
        prayerTimePrefrences.setCalculationMethodIndex(model.conventionPosition)

        prayerTimePrefrences.setDaylightSaving(false)
        prayerTimePrefrences.setJuristic(model.juristicIndex)
        // Daylight saving is forced off and latitude adjustment fixed at 2, whatever the parsed
        // model contains.
        prayerTimePrefrences.setsLatdAdjst(2)

        // Expects at least six entries, in order Fajr, Sunrise, Zuhar, Asar, Maghrib, Isha; a
        // shorter array throws an index exception.
        val adjustments: IntArray = model.corrections

        prayerTimePrefrences.setCorrectionsFajr(adjustments[0])
        prayerTimePrefrences.setCorrectionsSunrize(adjustments[1])
        prayerTimePrefrences.setCorrectionsZuhar(adjustments[2])
        prayerTimePrefrences.setCorrectionsAsar(adjustments[3])
        prayerTimePrefrences.setCorrectionsMaghrib(adjustments[4])
        prayerTimePrefrences.setCorrectionsIsha(adjustments[5])
    }

    /*
    show dua translation dialog
     */
    private fun showDuaTranslationDialog() {
        /* Options*/
        val values = arrayOfNulls<CharSequence>(3)
        // Option positions double as the stored translation ID: 0 off, 1 Urdu, 2 English.
        values[0] = getString(R.string.off)
        values[1] = getString(R.string.txt_urdu)
        values[2] = getString(R.string.txt_eng)

        AlertDialog.Builder(this)
            .setTitle(getString(R.string.txt_duas_title))
            .setSingleChoiceItems(values, duaPrefrences.getDuaSettingTransaltionId(), null)
            .setPositiveButton(getString(R.string.ok)) { dialog, i ->
                dialog.dismiss()
                val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                duaPrefrences.setDuaSettingTransaltionId(selectedPosition)
                // Re-reading the preferences sets the dua translation checkbox to checked for any
                // ID other than 0.
                initializeSettings()
                when (selectedPosition) {
                    0 -> {
                        printLog(TAG, "Duas Translations Off")
                    }
                    1 -> {
                        printLog(TAG, "Duas Translations Urdu")
                    }
                    else -> {
                        printLog(TAG, "Duas Translations Eng")
                    }
                }
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, i ->
                dialog.dismiss()
            }
            .show()
    }

    /*
initialize settings
 */
    private fun initializeSettings() {
        // Loads every preference-backed field and view in one pass. Called from onResume, from the
        // Quran reset handlers and after a dua translation change.
        initializeLocationDetectionSettings()

        chkAutoSettings = prayerTimePrefrences.isAutoSettings()

        chkDaylightSaving = prayerTimePrefrences.isDaylightSaving()

        /* Ayah Settings*/
        chkTransliteration = surahPrefrences.isTransliteration()
        chkAyahNotification = surahPrefrences.isAyahNotification()

        translationIndex = surahPrefrences.getTranslationIndex()
        autoEditTime = prayerTimePrefrences.getAutoEditTime()
        ayahNotifyTime = "${surahPrefrences.getAlarmHours()}:${surahPrefrences.getAlarmMints()}"
        // toString() on a null result yields the text "null" here, rather than throwing as the !!
        // in the picker does.
        ayahNotifyTime = TimeFormateConverter.convertTime24To12(ayahNotifyTime).toString()
        findViewById<TextView>(R.id.tvAyahNotifyTime).text = ayahNotifyTime
        // The checkbox shows whether any dua translation is on; the actual language choice is kept
        // as the numeric ID.
        chkTranslationDua = if (duaPrefrences.getDuaSettingTransaltionId() != 0) true else false
        chkTransliterationDua = duaPrefrences.isTransliteration()
        // Auto settings hide the manual salah section; with them off, the section is shown for
        // editing.
        if (chkAutoSettings) {
            findViewById<CheckBox>(R.id.checkBoxSalahAutoSetting).isChecked = true
            findViewById<LinearLayout>(R.id.layoutSalahSettings).visibility = LinearLayout.GONE
        } else {
            findViewById<CheckBox>(R.id.checkBoxSalahAutoSetting).isChecked = false
            findViewById<LinearLayout>(R.id.layoutSalahSettings).visibility = LinearLayout.VISIBLE
        }
        findViewById<CheckBox>(R.id.checkBoxDayLight).isChecked = chkDaylightSaving
        findViewById<CheckBox>(R.id.checkBoxDuaTransliteration).isChecked = chkTransliterationDua
        findViewById<CheckBox>(R.id.checkBoxDuaTranslation).isChecked = chkTranslationDua

        if (chkAyahNotification) {
            findViewById<CheckBox>(R.id.checkBoxAyahOfDay).isChecked = true
            findViewById<TextView>(R.id.tvAyahNotifyTime).visibility = View.VISIBLE
        } else {
            findViewById<CheckBox>(R.id.checkBoxAyahOfDay).isChecked = false
            findViewById<TextView>(R.id.tvAyahNotifyTime).visibility = View.GONE
        }

        // translationIndex must be a valid index into JuzConstant.translationList; the reset
        // handlers set it to 1.
        findViewById<TextView>(R.id.tvTranslatioName).text = JuzConstant.translationList[translationIndex]

        /* Salah Settings*/
        val settings = prayerTimePrefrences.getSettings()

        // Same 1-based read as initializeSalatSettings; the !! throws if either key is missing
        // from getSettings.
        juristic = settings["Juristic"]!!
        methodIndex = prayerTimePrefrences.getCalculationMethodIndex()
        adjustment = settings["LatitudeAdjustment"]!!

        findViewById<TextView>(R.id.tv_juristic_opt).text = dataJuristic[juristic - 1]
        findViewById<TextView>(R.id.tv_calculatn_opt).text = dataMethod[methodIndex]
        findViewById<TextView>(R.id.tvLatAdjustOpt).text = dataAdjustment[adjustment - 1]

        // When indexSoundOption is -1, the label is derived from the older alarm preferences
        // before the toneOptions lookup.
        if (indexSoundOption == -1) useOldAdhanSettings()
        val toneOptions = arrayOf(
            resources.getString(R.string.default_tone),
            resources.getString(R.string.silent),
            resources.getString(R.string.adhan1),
            resources.getString(R.string.adhan2),
            resources.getString(R.string.adhan3)
        )
        // indexSoundOption must fall within 0–4 for this five-entry label array.
        findViewById<TextView>(R.id.tvToneOption).text = toneOptions[indexSoundOption]

        showManualCorrectionData()
        // Keeps the "auto settings off" hint in step with the visibility of the manual section set
        // above.
        if (findViewById<LinearLayout>(R.id.layoutSalahSettings).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.tvAutoSettingsOff).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvAutoSettingsOff).visibility = View.GONE
        }
    }

    /*
    show Manual Correction Data
     */
    private fun showManualCorrectionData() {
        // Formats the six prayer corrections as one comma-separated line, for example "0, 0, 2, 0,
        // 0, -1".
        var tempData =
            "${prayerTimePrefrences.getCorrectionsFajr()}, ${prayerTimePrefrences.getCorrectionsSunrize()}, ${prayerTimePrefrences.getCorrectionsZuhar()}, ${prayerTimePrefrences.getCorrectionsAsar()}, ${prayerTimePrefrences.getCorrectionsMaghrib()}, ${prayerTimePrefrences.getCorrectionsIsha()}"
        findViewById<TextView>(R.id.tvCorrectOptions).setText(tempData)
    }

    /*
    initialize location detection settings
     */
    private fun initializeLocationDetectionSettings() {
        // Shared by both location dialogs so the description matches the stored priority after a
        // change.
        findViewById<TextView>(R.id.tvLocationDescription).text =
            resources.getStringArray(R.array.array_location_method)[locationPrefrences.getLocationUpdatePriority()]
    }

    /*
   use old adhan settings
    */
    private fun useOldAdhanSettings() {

        // Silent mode maps to 0 and default tone to 1; otherwise the stored tone is shifted by
        // one. For example, tone 2 gives 3.
        indexSoundOption = if (alarmPrefrences.getSilentMode()) {
            0
        } else if (alarmPrefrences.getDefaultToneMode()) {
            1
        } else {
            alarmPrefrences.getTone() + 1
        }
        // Writes the same option to the first six entries of alarmPrayerVoicesArray, so every
        // prayer shares one tone.
        for (k in 0..5) {
            alarmPrefrences.setAlarmOptionIndex(
                alarmPrefrences.alarmPrayerVoicesArray[k], indexSoundOption
            )
        }
    }

    /**
     * Dispatches by checkbox ID. The auto-settings branch mirrors the tvAutoSetting click handler,
     * including copying the auto values when switching off.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {

        // The safe call on a null button leaves the ID null, so no branch matches.
        when (compoundButton?.id) {
            R.id.checkBoxSalahAutoSetting -> {
                if (chkAutoSettings) {
                    printLog(TAG, "Salat Auto Settings Off")
                    chkAutoSettings = false
                    prayerTimePrefrences.setAutoSettings(chkAutoSettings)
                    showShortToast(
                        this,
                        resources.getString(R.string.auto_settings) + " " + resources.getString(R.string.off)
                    )
                    findViewById<CheckBox>(R.id.checkBoxSalahAutoSetting).isChecked = false
                    findViewById<LinearLayout>(R.id.layoutSalahSettings).visibility = View.VISIBLE
                    saveAutoSettings()
                    initializeSalatSettings()
                } else {
                    printLog(TAG, "Salat Auto Settings ON")
                    chkAutoSettings = true
                    prayerTimePrefrences.setAutoSettings(chkAutoSettings)
                    showShortToast(
                        this,
                        resources.getString(R.string.auto_settings) + " " + resources.getString(R.string.on)
                    )
                    findViewById<CheckBox>(R.id.checkBoxSalahAutoSetting).isChecked = true
                    findViewById<LinearLayout>(R.id.layoutSalahSettings).visibility = View.GONE
                }

                if (findViewById<LinearLayout>(R.id.layoutSalahSettings).visibility == View.VISIBLE) {
                    findViewById<TextView>(R.id.tvAutoSettingsOff).visibility = View.VISIBLE

                } else {
                    findViewById<TextView>(R.id.tvAutoSettingsOff).visibility = View.GONE
                }
            }

            R.id.checkBoxDuaTranslation -> {
                // Stores the checkbox's current checked state directly as the dua translation
                // flag.
                duaPrefrences.setTranslation(findViewById<CheckBox>(R.id.checkBoxDuaTranslation).isChecked)
            }

            R.id.checkBoxDuaTransliteration -> {
                duaPrefrences.setTransliteration(findViewById<CheckBox>(R.id.checkBoxDuaTransliteration).isChecked)
            }
        }
    }

    /**
     * DailogsClass reports back through this method. The dialog is identified by comparing its
     * title with localized string resources, and changes apply only when selection is true.
     */
    override fun onDailogButtonSelectionListner(title: String, savedIndex: Int, selection: Boolean) {
        if (title == resources.getString(R.string.juristic) && selection == true) {
            // savedIndex is 0-based; stored values are 1-based. For example, a selected index of 0
            // stores juristic 1 and shows dataJuristic[0].
            juristic = savedIndex + 1
            prayerTimePrefrences.setJuristic(juristic)
            findViewById<TextView>(R.id.tv_juristic_opt).text = dataJuristic[savedIndex]
        } else if (title == resources.getString(R.string.calculation_method) && selection == true) {
            // Stores savedIndex + 1 as the method through setCalculationMethod, while the label
            // uses savedIndex directly.
            methodIndex = savedIndex + 1
            prayerTimePrefrences.setCalculationMethod(methodIndex)
            findViewById<TextView>(R.id.tv_calculatn_opt).text = dataMethod[savedIndex]
        } else if (title == resources.getString(R.string.latitude_adjustment) && selection == true) {
            adjustment = savedIndex + 1
            prayerTimePrefrences.setsLatdAdjst(adjustment)
            findViewById<TextView>(R.id.tvLatAdjustOpt).text = dataAdjustment[savedIndex]
        } else if (title == resources.getString(R.string.reset_all) && selection) {
            /* Reset Preferances*/
            resetSettings()
        } else if (title == resources.getString(R.string.auto_edit_alarm)) {
        }
    }

    /**
     * Clears the Quran preferences, then writes defaults for salah, Quran, location and language
     * settings. It ends by finishing this activity, so no screen refresh follows.
     */
    private fun resetSettings() {
        val progress = ProgressDialog(this)
        progress.setMessage(resources.getString(R.string.txt_loading))
        progress.show()

        val pref = LanguagePref(this)
        val tempLang = pref.getLanguage()

        /*
        reset shared pref
         */
        surahPrefrences.clearStoredData()

        // reset alarmOptions
        indexSoundOption = 2

        // salah settings
        juristic = prayerTimePrefrences.getJuristicDefault()
        // Method and latitude adjustment return to 1, and the juristic value comes from the
        // store's own default. All three are saved together below.
        methodIndex = 1
        adjustment = 1

        // Auto settings are turned back on and daylight saving off, matching a fresh start.
        prayerTimePrefrences.saveSettings(juristic, methodIndex, adjustment)
        prayerTimePrefrences.setDaylightSaving(false)
        prayerTimePrefrences.setAutoSettings(true)

        surahPrefrences.setSeekbarPosition(JuzConstant.defaultSeekFont)
        surahPrefrences.setEnglishFontSize(JuzConstant.defaultEng)
        surahPrefrences.setArabicFontSize(JuzConstant.defaultArabic)
        surahPrefrences.setTranslationIndex(1)
        surahPrefrences.setTransliteration(true)
        surahPrefrences.setLastTranslirationState(true)
        surahPrefrences.setLastSaveTransaltion(1)
        surahPrefrences.setReadModeState(false)
        surahPrefrences.setAyahNotification(false)

        // Writes location priority 2; later it is used as an index into the location-method
        // labels.
        locationPrefrences.setLocationUpdatePriority(2)

        // Language 0 is taken as the default. Any other stored language is reset to 0 and applied
        // through DataManager, and MainActivity is started so the new locale takes effect.
        if (tempLang != 0) { // eng
            pref.setLanguage(0)
            dataManager.setLocale(0)
            val i = Intent(applicationContext, MainActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            startActivity(i)
        }
        // Resets the shared reading position before the activity closes.
        dataManager.ayahPos = 0
        finish()
    }

    /**
     * Each branch applies only when the child screen returned RESULT_OK, so a cancelled child
     * leaves the shown values unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADHAN_SOUND && resultCode == Activity.RESULT_OK) {
            val toneOptions = arrayOf(
                resources.getString(R.string.default_tone),
                resources.getString(R.string.silent),
                resources.getString(R.string.adhan1),
                resources.getString(R.string.adhan2),
                resources.getString(R.string.adhan3)
            )
            // The !! throws if the result arrives without an Intent. The extra defaults to 0 when
            // "adhan_sound" is absent.
            findViewById<TextView>(R.id.tvToneOption).setText(toneOptions[data!!.getIntExtra("adhan_sound", 0)])
        } else if (requestCode == REQUEST_CALCULATION_METHOD && resultCode == Activity.RESULT_OK) {
            /* Modify Items on List*/methodIndex = prayerTimePrefrences.getCalculationMethodIndex()
            // Re-reads the stored method index that the calculation screen saved and uses it as a
            // 0-based index into dataMethod.
            printLog(TAG, "Salah Method- ${dataMethod[methodIndex]}")
            findViewById<TextView>(R.id.tv_calculatn_opt).text = dataMethod[methodIndex]
        } else if (requestCode == REQUEST_MANUAL_CORRECTIONS && resultCode == Activity.RESULT_OK) {
            // Only the corrections summary needs redrawing after the manual correction screen
            // returns.
            showManualCorrectionData()
        }
    }

    /**
     * Maps a Hijri offset from -2 to 2 onto the stored adjustment by adding one. For example, -2
     * gives -1 and 2 gives 3.
     */
    fun returnAdjustDate(value:Int):Int{
        var v = 1

        // Values outside -2..2 match no branch and keep the initial 1, the same result as offset
        // 0.
        when(value){

            -2 -> {
                v = -1
            }

            -1 -> {
                v = 0
            }

            0 -> {
                v = 1
            }

            1 -> {
                v = 2
            }

            2 -> {
                v = 3
            }

        }
        return v
    }

}
