/*
 * Builds one row per prayer with late and prayed buttons and stores the choice as status 1 or 2 in
 * today's SalatModel. markPrayer writes the model to SalatTrackerDatabase, sends it through
 * CoumunityViewModel, redraws today's rows and asks every SWeekFragment the fragment manager holds
 * to refresh. onResume checks the stored sign-in on every return. Without one, it opens
 * SigninActivity with salahConst as the next screen and finishes; otherwise it shows today's
 * statuses. The weekly, monthly and annual tabs come from TrackerViewPager.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.TrackerViewPager
import com.lornetro.qibladirection.database.SalatTrackerDatabase
import com.lornetro.qibladirection.fragments.SWeekFragment
import com.lornetro.qibladirection.models.SalatModel
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.FiveDayAlarmHelper
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.utilities.Util
import com.lornetro.qibladirection.viewmodels.CoumunityViewModel
import com.lornetro.qibladirection.viewmodels.ViewModelProviderFactory
import com.lornetro.qibladirection.web.repository.WebRepository
import java.util.Calendar
import org.koin.android.ext.android.inject

/**
 * Tracks today's prayers, each marked late or prayed, in SalatTrackerDatabase and on the server;
 * weekly, monthly and annual views through TrackerViewPager. Needs sign-in, like QuranTrackerActivity.
 */
class SalahTracker : BaseClass() {
    private val tinyDB: TinyDB by inject()
    private val salatTrackerDatabase: SalatTrackerDatabase by inject()
    private lateinit var coumunityViewModel: CoumunityViewModel
    /**
     * This order matches both the buttons' prayer index 0–4 and statuses(), so index 0 is Fajr
     * throughout.
     */
    private val prayerNames = intArrayOf(R.string.txt_fajr, R.string.txt_zuhr, R.string.txt_asar, R.string.txt_maghrib, R.string.txt_isha)
    private var signInRequest: SignInRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salah_tracker)
        val toolbar = findViewById<Toolbar>(R.id.salahTrackerToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        coumunityViewModel = ViewModelProvider(this, ViewModelProviderFactory(application, WebRepository()))[CoumunityViewModel::class.java]
        val rows = findViewById<LinearLayout>(R.id.layoutTodayPrayers)
        prayerNames.forEachIndexed { prayer, name ->
            val row = LayoutInflater.from(this).inflate(R.layout.row_salat_mark, rows, false)
            row.findViewById<TextView>(R.id.tvPrayerName).setText(name)
            // Status 1 is late and 2 is prayed. Any other stored value leaves both buttons
            // unselected in showToday.
            row.findViewById<View>(R.id.btnLate).setOnClickListener { markPrayer(prayer, 1) }
            row.findViewById<View>(R.id.btnPrayed).setOnClickListener { markPrayer(prayer, 2) }
            rows.addView(row)
        }
        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = TrackerViewPager(this, false)
        // The tab label array needs an entry for every page TrackerViewPager reports, in page
        // order.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), viewPager) { tab, position ->
            tab.setText(intArrayOf(R.string.weekly, R.string.monthly, R.string.annualy)[position])
        }.attach()
        // Like the Quran tracker's daily alarm, set on every start: the five-day low-prayer reminder.
        val fiveDayAlarmHelper = FiveDayAlarmHelper(this)
        fiveDayAlarmHelper.setAlarmFiveDay(fiveDayAlarmHelper.setAlarmTime(8, 0, "pm"))
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so a sign-out made elsewhere sends the user back to sign-in on
        // return.
        signInRequest = tinyDB.getObject(Constants.keySignInRequest, SignInRequest::class.java)
        if (signInRequest == null) {
            val intentSignIn = Intent(this, SigninActivity::class.java)
            intentSignIn.putExtra(Constants.keySignInNextActivity, Constants.salahConst)
            startActivity(intentSignIn)
            // The tracker closes itself, and keySignInNextActivity tells SigninActivity to open it
            // again next.
            finish()
        } else {
            showToday()
        }
    }

    /**
     * Loads today's record for the signed-in user, adding 1 to the month because Calendar.MONTH is
     * 0-based: 5 March becomes day 5, month 3. A null user falls back to id 0.
     */
    private fun today(): SalatModel {
        val calendar = Calendar.getInstance()
        return salatTrackerDatabase.getDayModel(
            calendar[Calendar.DAY_OF_MONTH], calendar[Calendar.MONTH] + 1, calendar[Calendar.YEAR], signInRequest?.user_id ?: 0
        )
    }

    private fun SalatModel.statuses() = intArrayOf(fajar, zuhar, asar, magrib, isha)

    /** Stores the prayer's status for today, sends the day to the server and refreshes the views. */
    private fun markPrayer(prayer: Int, status: Int) {
        // Today's record is read fresh each time, so only the chosen prayer changes and the others
        // keep their saved status.
        val model = today()
        when (prayer) {
            0 -> model.fajar = status
            1 -> model.zuhar = status
            2 -> model.asar = status
            3 -> model.magrib = status
            else -> model.isha = status
        }
        // Saved locally before the server call, so the local record holds the mark whatever the
        // server replies.
        salatTrackerDatabase.insertSalatData(model)
        coumunityViewModel.updateSalatTrackerData(model)
        showToday()
        // Only SWeekFragment instances currently held by this activity's fragment manager are
        // refreshed.
        supportFragmentManager.fragments.filterIsInstance<SWeekFragment>().forEach { it.refreshData() }
    }

    private fun showToday() {
        val calendar = Calendar.getInstance()
        findViewById<TextView>(R.id.tvTodayDate).text =
            "${calendar[Calendar.DAY_OF_MONTH]} ${Util.getMonthName(calendar[Calendar.MONTH] + 1)} ${calendar[Calendar.YEAR]}"
        val statuses = today().statuses()
        val rows = findViewById<LinearLayout>(R.id.layoutTodayPrayers)
        for (prayer in statuses.indices) {
            // Rows are found by child index, so the layout must hold only the five rows added in
            // onCreate, in prayer order.
            val row = rows.getChildAt(prayer)
            row.findViewById<View>(R.id.btnLate).isSelected = statuses[prayer] == 1
            row.findViewById<View>(R.id.btnPrayed).isSelected = statuses[prayer] == 2
        }
    }
}
