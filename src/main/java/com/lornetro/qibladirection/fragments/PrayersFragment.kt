/*
 * Shows the community prayer requests in a list and lets the user pray for a request or report it,
 * with all network work going through the activity-scoped CoumunityViewModel. loadAllPrayers sends
 * the sort order saved in TinyDB. The allPrayersResponse observer refills itemList in place and
 * notifies the adapter. A pray or report confirmation stores the row position and the kind of
 * action in itemPosition and isReported, then calls prayForUser. The prayForuserResponse observer
 * reads those fields to bump the right counter on that row. Only one action is pending at a time,
 * so a second confirmation before the first response arrives overwrites it.
 */
package com.lornetro.qibladirection.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.Community
import com.lornetro.qibladirection.adapters.PrayerAdapter
import com.lornetro.qibladirection.callbacklistener.PrayerClickListener
import com.lornetro.qibladirection.models.Prayer
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.errorSnack
import com.lornetro.qibladirection.utilities.successSnack
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.viewmodels.CoumunityViewModel
import com.lornetro.qibladirection.viewmodels.LoginViewModel
import com.lornetro.qibladirection.web.models.PrayerRequestModel
import com.lornetro.qibladirection.web.models.PrayingRequest
import com.lornetro.qibladirection.web.utils.Resource

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PrayersFragment : Fragment() {

    var TAG = "Community_Events"
    /**
     * Stays null until onViewCreated finds it; the show and hide helpers and the error snackbars
     * check for null first.
     */
    var prayersProgressBar: ProgressBar? = null
    var adapter: PrayerAdapter? = null
    /**
     * The adapter and the host activity's prayerList are given this instance, and reloads clear
     * and refill it rather than replacing it.
     */
    var itemList: ArrayList<Prayer> = ArrayList()
    /**
     * Supplied by Koin; only read for the saved prayer sort filter.
     */
    val tinyDB: TinyDB by inject()

    // Kind and list position of the last pray/report action, applied when the response arrives
    var isReported = false
    /**
     * Row the pending pray or report applies to; a full reload sets it to -1 so a late action
     * response cannot touch a row of the new list.
     */
    var itemPosition = 0
    /**
     * Request object most recently built by either confirmation dialog.
     */
    var mPrayingRequest: PrayingRequest? = null
    val loginViewModel: LoginViewModel by sharedViewModel()
    /**
     * Obtained with sharedViewModel, so it is scoped to the host activity and shared with anything
     * else that asks for it there.
     */
    val coumunityViewModel: CoumunityViewModel by sharedViewModel()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_prayers, container, false)
    }

    /**
     * Wiring order: register with the host activity, build the adapter over itemList, hook up the
     * refresh controls, start the first load, then observe the list response and the pray/report
     * response.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as Community).fragmentContext = this@PrayersFragment

        prayersProgressBar = view.findViewById(R.id.prayersProgressBar)
        init()

        (activity as Community).prayerList = itemList


        val listPrayers = view.findViewById<RecyclerView>(R.id.list_prayers)
        adapter = PrayerAdapter(
            itemList,
            object : PrayerClickListener {
                // Asks for confirmation, then sends the inappropriate counter plus one together
                // with the unchanged prayed counter.
                override fun onReportClicked(position: Int, prayer: Prayer) {

                    activity?.let {


                        val alertDialog = AlertDialog.Builder(it)
                        with(alertDialog)
                        {
                            setTitle("Report Prayer")
                            setMessage("Are you sure you want to report this prayer request as inappropriate?")
                            setPositiveButton(getString(R.string.txt_yes))
                            { dialog, which ->
                                itemPosition = position
                                // Tells the prayForuserResponse observer to bump the inappropriate
                                // counter instead of the prayed counter.
                                isReported = true
                                mPrayingRequest = PrayingRequest()
                                val report_count = prayer.inappropriate_counter

                                // A null counter counts as 0, so null becomes "1" and "4" becomes
                                // "5"; a non-numeric string makes toInt throw.
                                var count = if (report_count == null) 0 else report_count.toInt()
                                count++

                                coumunityViewModel.prayForUser(
                                    mPrayingRequest!!.apply {
                                        inappropriateCounter = count.toString()
                                        prayedCounter = prayer.prayedCounter
                                        prayerId = prayer.prayerId
                                        userId = prayer.userId
                                    }
                                )
                                dialog!!.dismiss()
                            }
                            setNegativeButton(getString(R.string.no))
                            { dialog, which ->

                                dialog!!.dismiss()

                            }
                                .show()

                        }
                    }
                }

                // Same flow as reporting, but it increments the prayed counter and passes the
                // inappropriate counter through.
                override fun onPrayClicked(position: Int, prayer: Prayer) {

                    activity?.let {


                        val alertDialog = AlertDialog.Builder(it)
                        with(alertDialog)
                        {
                            setTitle(getString(R.string.prayere_request))
                            // The string resource is joined directly to the user name, followed by
                            // " ?".
                            setMessage(getString(R.string.have_u_prayed_for) + "${prayer.userName} ?")
                            setPositiveButton(getString(R.string.txt_yes))
                            { dialog, which ->
                                itemPosition = position
                                isReported = false
                                mPrayingRequest = PrayingRequest()
                                val prayedCount = prayer.prayedCounter
                                var count = if (prayedCount == null) 0 else prayedCount.toInt()
                                count++

                                coumunityViewModel.prayForUser(
                                    mPrayingRequest!!.apply {
                                        // A missing inappropriate counter is sent as "0" here,
                                        // while the report path sends prayedCounter exactly as
                                        // stored, even if null.
                                        inappropriateCounter =
                                            prayer.inappropriate_counter ?: "0"
                                        prayedCounter = count.toString()
                                        prayerId = prayer.prayerId
                                        userId = prayer.userId
                                    }
                                )
                                dialog!!.dismiss()
                            }
                            setNegativeButton(getString(R.string.no))
                            { dialog, which ->

                                dialog!!.dismiss()

                            }
                                .show()
                        }
                    }
                }
            })
        listPrayers.layoutManager = LinearLayoutManager(activity)
        listPrayers.itemAnimator = DefaultItemAnimator()
        listPrayers.adapter = adapter


        // The text label forwards its tap to the refresh icon, so both run the same reload.
        requireView().findViewById<TextView>(R.id.tvRefresh).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.btnRefresh)!!.performClick()
        }
        requireView().findViewById<ImageView>(R.id.btnRefresh).setOnClickListener {
            loadAllPrayers()
        }


        // The swipe spinner started here is turned off in the allPrayersResponse observer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            ?.setOnRefreshListener {
                loadAllPrayers()
            }




        // First load of the list when the view is created.
        loadAllPrayers()
        coumunityViewModel.allPrayersResponse.observe(
            viewLifecycleOwner,
            Observer { event ->

                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                        false
                }


                // Content is processed only if the event has not been handled yet; otherwise only
                // the spinner step above runs.
                event.getContentIfNotHandled()?.let { response ->

                    when (response) {
                        is Resource.Success -> {
                            hidePrayersProgressBar()
                            response.data?.let { responses ->
                                (activity as Community).prayerLoaded = true

                                // A false state keeps the old rows, but prayerLoaded is still set
                                // and the progress bar hidden.
                                if (responses.state) {
                                    // Invalidates any pending pray/report position because the
                                    // rows are about to change.
                                    itemPosition = -1
                                    itemList.clear()
                                    (activity as Community).prayerList.clear()

                                    itemList.addAll(responses.prayers)

                                    (activity as Community).prayerList = itemList
                                    adapter?.notifyDataSetChanged()
                                }

                            }


                        }
                        is Resource.Error -> {
                            hidePrayersProgressBar()
                            response.message?.let { message ->
                                prayersProgressBar?.let {
                                    prayersProgressBar!!.errorSnack(
                                        message,
                                        Snackbar.LENGTH_LONG
                                    )
                                }
                            }
                        }
                        is Resource.Loading -> {
                            showPrayersProgressBar()
                        }
                    }
                }
            })

        // Applies the result of the last confirmed pray or report to the row stored in
        // itemPosition.
        coumunityViewModel.prayForuserResponse.observe(
            viewLifecycleOwner,
            Observer { event ->

                event.getContentIfNotHandled()?.let { response ->
                    when (response) {
                        is Resource.Success -> {
                            hidePrayersProgressBar()
                            response.data?.let { responses ->

                                (activity as Community).prayerLoaded = true
                                val state = responses.state
                                // A null state counts as failure, and the range check skips rows
                                // that are gone, such as -1 after a reload.
                                if (state != null && state && itemPosition in itemList.indices) {

                                    var prayer = itemList[itemPosition]

                                    // The local increment matches what was sent: a prayed counter
                                    // of "2" was sent as "3" and becomes "3" here too.
                                    if (isReported) {
                                        val inappropriateCount = itemList[itemPosition].inappropriate_counter
                                        prayer.inappropriate_counter =
                                            ((if (inappropriateCount == null) 0 else inappropriateCount.toInt()) + 1).toString()

                                        listPrayers.successSnack("Prayer is Reported Successfully")
                                    } else {
                                        val prayedCount = itemList[itemPosition].prayedCounter
                                        prayer.prayedCounter =
                                            ((if (prayedCount == null) 0 else prayedCount.toInt()) + 1).toString()

                                        listPrayers.successSnack("Thank you for pray")
                                    }
                                    itemList.removeAt(itemPosition)
                                    itemList.add(itemPosition, prayer)

                                    // Only the touched row is rebound, unlike the full refresh
                                    // after a reload.
                                    adapter?.notifyItemChanged(itemPosition)

                                }
                            }
                        }
                        is Resource.Error -> {
                            hidePrayersProgressBar()
                            response.message?.let { message ->
                                prayersProgressBar?.let {
                                    prayersProgressBar!!.errorSnack(
                                        message,
                                        Snackbar.LENGTH_LONG
                                    )
                                }
                            }
                        }
                        is Resource.Loading -> {
                            showPrayersProgressBar()
                        }
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()

    }

    private fun init() {

    }


    /**
     * Does nothing if the view was never bound.
     */
    private fun hidePrayersProgressBar() {
        prayersProgressBar?.let {
            prayersProgressBar!!.visibility = View.GONE
        }
    }

    private fun showPrayersProgressBar() {
        prayersProgressBar?.let {
            prayersProgressBar!!.visibility = View.VISIBLE
        }
    }

    /**
     * The saved filter defaults to 0 and is sent as a string, so a stored 2 becomes payersOrderBy
     * "2".
     */
    private fun loadAllPrayers() {

        val mPayeresRequestModel = PrayerRequestModel().apply {

            payersOrderBy = tinyDB.getInt(Constants.KEY_PRAYER_FILTER, 0).toString()
        }


        coumunityViewModel.loadAllPrayes(mPayeresRequestModel)
    }

    /**
     * Public entry point for other code to reload the list; it does exactly what the refresh
     * controls do.
     */
    fun refreshData() {
        loadAllPrayers()
    }

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            PrayersFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }
}
