/*
 * Shows the signed-in user's own prayer requests in a swipe-to-refresh list and lets the user
 * share, delete or move a request to the top. loadData reads the stored SignInRequest from TinyDB
 * and, if there is one, sends it through the shared LoginViewModel. The signInResponse observer
 * registered in onViewCreated then replaces itemList and notifies the adapter. Adapter callbacks
 * lead to the move-to-top and delete calls on the shared CoumunityViewModel, and each of these
 * calls loadData again after a response. Loading, Error and Success states drive the progress bar
 * and the refresh spinner. The fragment sets itself as the host Community activity's mineFragment,
 * so it can only be hosted by Community.
 */
package com.lornetro.qibladirection.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.Community
import com.lornetro.qibladirection.adapters.MinePrayerAdapter
import com.lornetro.qibladirection.callbacklistener.PrayItemClicklistener
import com.lornetro.qibladirection.models.Prayer
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.errorSnack
import com.lornetro.qibladirection.utilities.successSnack
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.viewmodels.CoumunityViewModel
import com.lornetro.qibladirection.viewmodels.LoginViewModel
import com.lornetro.qibladirection.web.models.DeletePrayerRequest
import com.lornetro.qibladirection.web.models.MoveToTopRequest
import com.lornetro.qibladirection.web.utils.Resource
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MinePrayersFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    val tinyDB: TinyDB by inject()
    val dataManager: DataManager by inject()
    val loginViewModel: LoginViewModel by sharedViewModel()
    val coumunityViewModel: CoumunityViewModel by sharedViewModel()
    var adapter: MinePrayerAdapter? = null
    var tvPrayForme: TextView? = null
    var layoutAskForPrayer: CardView? = null
    var minPrayerProgressBar: ProgressBar? = null
    /**
     * This list is the one handed to the adapter. It is changed in place (clear, addAll, removeAt)
     * and never reassigned, and each change is followed by notifyDataSetChanged.
     */
    var itemList: ArrayList<Prayer> = ArrayList()
    var TAG = "Community_Events"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mine_prayers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        minPrayerProgressBar = view.findViewById(R.id.minPrayerProgressBar)

        (activity as Community).mineFragment = this
        tvPrayForme = view.findViewById(R.id.tvPrayForme)
        layoutAskForPrayer = view.findViewById(R.id.layoutAskForPrayer)
        // The card stays hidden until loadData or a sign-in response decides whether there is
        // anything to show.
        layoutAskForPrayer?.visibility = View.GONE
        /* RecyclerView */
        adapter =
            MinePrayerAdapter( itemList, object : PrayItemClicklistener {
                // Shows a confirmation snackbar first and then sends the request. The list itself
                // is not touched until the server answers.
                override fun moveTopClicked(item: MoveToTopRequest) {
                   layoutAskForPrayer?.successSnack("Move to top clicked",)
                    callMoveTopApi(item)
                }

                override fun onShareClicked(prayer: Prayer) {
                    shareMessage(
                        "Please Pray",
                        "\"" + prayer.content + "\"" + "\nJoin Muslim Community:" + "\nhttps://play.google.com/store/apps/details?id=com.lornetro.qibladirection"
                    )
                    return

                }

                // Deleting only opens a confirmation dialog here. The request is sent only from
                // the dialog's positive button.
                override fun onDelete(prayer: Prayer, pos: Int) {
                    callWebDialogApi(
                        pos,
                        prayer,
                        "Delete Prayer",
                        "Do you really want to delete this prayer request?"
                    )
                    return

                }
            })
        // A pull-to-refresh repeats the same path as the first load. The spinner is stopped in
        // hideProgressBar, or in loadData when no user is stored.
        val mSwipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        mSwipeRefreshLayout?.setOnRefreshListener {
            loadData()
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.mine_prayer_list)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        init()
        // The text prompt has no action of its own and reuses whatever the host's floating action
        // button does.
        tvPrayForme?.setOnClickListener {
            (activity as Community).floatingActionButton?.performClick()
        }

        loadData()

        // This observer is bound to viewLifecycleOwner and is added once per view creation. Each
        // event's content is read through getContentIfNotHandled, and a null result skips all
        // handling.
        loginViewModel.signInResponse.observe(
            viewLifecycleOwner,
            Observer { event ->
                event.getContentIfNotHandled()
                    ?.let { response ->
                        when (response) {
                            is Resource.Success -> {
                                hideProgressBar()
                                response.data?.let { signInResponse ->
                                    itemList.clear()
                                    itemList.addAll(signInResponse.prayers)
                                    adapter?.notifyDataSetChanged()
                                    // An empty result swaps the list for the ask-for-prayer card.
                                    if (itemList.isEmpty()) {
                                        layoutAskForPrayer?.visibility = View.VISIBLE
                                    } else {
                                        layoutAskForPrayer?.visibility = View.GONE
                                    }
                                    Log.d("data_add", response.message.toString())
                                }
                            }
                            is Resource.Error -> {

                                hideProgressBar()
                                response.message?.let { message ->
                                    minPrayerProgressBar?.errorSnack(message, Snackbar.LENGTH_LONG)
                                }
                            }
                            is Resource.Loading -> {

                                showProgressBar()

                            }
                        }
                    }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Only clears the flag. No reload is started here.
        if (dataManager.isNewPrayerAded) {
            dataManager.isNewPrayerAded = false
        }
    }

    /**
     * Reads the signed-in user from TinyDB under Constants.keySignInRequest. With no stored user,
     * no request is made: the refresh spinner is stopped and the ask-for-prayer card is shown.
     */
    fun loadData() {
        val user = tinyDB.getObject(Constants.keySignInRequest, SignInRequest::class.java)
        if (user == null) {
            val mSwipeRefreshLayout =
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

            if (mSwipeRefreshLayout?.isRefreshing == true) {
                mSwipeRefreshLayout.isRefreshing = false
            }
            layoutAskForPrayer?.visibility = View.VISIBLE
        } else {
            layoutAskForPrayer?.visibility = View.GONE
            callApi(user)
        }
    }


    fun callMoveTopApi(moveToTopRequest: MoveToTopRequest) {
        // The request is sent before the observer is attached. The observer is added again on each
        // call with no prior removeObservers, unlike callDeleteApi.
        coumunityViewModel.moveToTop(moveToTopRequest)
        coumunityViewModel.moveToTopRequestResponse.observe(
            viewLifecycleOwner,
            Observer { event ->
                event.getContentIfNotHandled()
                    ?.let { response ->
                        when (response) {
                            is Resource.Success -> {
                                hideProgressBar()
                                response.data?.let { signInResponse ->
                                    if (signInResponse.state == true) {
                                        adapter?.notifyDataSetChanged()
                                        loadData()
                                    }
                                    Log.d("data_add", response.message.toString())
                                }
                            }
                            is Resource.Error -> {
                                hideProgressBar()
                                response.message?.let { message ->
                                    minPrayerProgressBar?.errorSnack(message, Snackbar.LENGTH_LONG)
                                }
                            }
                            is Resource.Loading -> {

                                showProgressBar()

                            }
                        }
                    }
            }
        )
    }

    fun callWebDialogApi(
        pos: Int,
        prayer: Prayer,
        title: String,
        message: String
    ) {
        // If the fragment has no activity at that moment, no dialog is shown and nothing is
        // deleted.
        activity?.let {
            val alertDialog = AlertDialog.Builder(it)
            alertDialog.setTitle(title)
            alertDialog.setMessage(message)
            alertDialog.setPositiveButton(getString(R.string.txt_yes)) { dialog, _ ->
                dialog.dismiss()

                // Only the prayer id and the owner's user id go into the request, and they are
                // copied at the moment the user confirms.
                var deletePrayerRequest = DeletePrayerRequest()
                deletePrayerRequest.prayer_id = prayer.prayerId
                deletePrayerRequest.userId = prayer.userId
                callDeleteApi(pos, deletePrayerRequest)
            }
            alertDialog.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }

            alertDialog.show()

        }

    }

    private fun callDeleteApi(pos: Int, deletePrayerRequest: DeletePrayerRequest) {
        // Removes the earlier delete observers for this view before adding a new one, so one
        // response is handled by one observer.
        coumunityViewModel.deletePrayRequestResponse.removeObservers(viewLifecycleOwner)
        coumunityViewModel.deletPray(deletePrayerRequest)
        coumunityViewModel.deletePrayRequestResponse.observe(
            viewLifecycleOwner,
            Observer { event ->
                event.getContentIfNotHandled()
                    ?.let { response ->
                        when (response) {
                            is Resource.Success -> {
                                hideProgressBar()
                                response.data?.let { signInResponse ->
                                    signInResponse.state
                                    if (signInResponse.state == true) {
                                        // Removes the row locally by the position the adapter
                                        // reported when delete was tapped. The full list is then
                                        // fetched again by loadData.
                                        itemList.removeAt(pos)
                                    }
                                    // loadData runs whatever the state is, so a failed delete
                                    // still refreshes the list from the server.
                                    loadData()
                                    adapter?.notifyDataSetChanged()
                                    Log.d("data_add", response.message.toString())
                                }
                            }
                            is Resource.Error -> {

                                hideProgressBar()
                                response.message?.let { message ->
                                    minPrayerProgressBar?.errorSnack(message, Snackbar.LENGTH_LONG)
                                }
                            }
                            is Resource.Loading -> {

                                showProgressBar()

                            }
                        }
                    }
            }
        )


    }
    /**
     * Sends plain text through an ACTION_SEND chooser. The subject and body go into EXTRA_SUBJECT
     * and EXTRA_TEXT.
     */
    private fun shareMessage(subject: String?, body: String?) {
        val sharingIntent =
            Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body)
        startActivity(
            Intent.createChooser(
                sharingIntent,
                "Share via"
            )
        )
    }

    /**
     * Stops the swipe spinner and hides the bar. Because it uses requireView, it throws if called
     * while the fragment has no view.
     */
    private fun hideProgressBar() {
        val mSwipeRefreshLayout =
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        if (mSwipeRefreshLayout?.isRefreshing == true) {
            mSwipeRefreshLayout.isRefreshing = false
        }
        minPrayerProgressBar?.visibility = View.GONE
    }

    private fun showProgressBar() {
        minPrayerProgressBar?.visibility = View.VISIBLE
    }

    private fun callApi(user: SignInRequest) {
        // The stored request object itself is changed: module_id is overwritten with
        // Constants.communityCont before every sign-in call.
        user.module_id = Constants.communityCont
        loginViewModel.signInUser(user)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Options-menu participation is switched on from inside onPrepareOptionsMenu rather than
        // onCreate.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            // The filter item only shows a snackbar and returns true to mark the selection as
            // handled. No filtering is applied.
            R.id.actionFilter -> {
                minPrayerProgressBar?.successSnack("FilterApplied")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {


        /**
         * Stores the two strings under the keys param1 and param2, which onCreate reads back into
         * the fields of the same names.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MinePrayersFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }

    }

    /**
     * A public entry point with the same effect as loadData. It runs the stored-user check and
     * then the sign-in request.
     */
    fun refreshData() {
        loadData()
    }

    private fun init() {
    }
}
