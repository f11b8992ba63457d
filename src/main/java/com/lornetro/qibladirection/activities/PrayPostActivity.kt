/*
 * Checks the typed prayer text and builds a PostPrayerRequest from the stored sign-in user, the
 * hide-location checkbox and the current device date. It then hands that request to
 * CoumunityViewModel.postPray. The result comes back through postPrayResponse. Loading shows the
 * progress bar. Success sets dataManager.isNewPrayerAded, shows a toast and closes the screen.
 * Error hides the bar and shows the message in a snackbar.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.utilities.errorSnack
import com.lornetro.qibladirection.viewmodels.CoumunityViewModel
import com.lornetro.qibladirection.web.models.PostPrayerRequest
import com.lornetro.qibladirection.web.utils.Resource
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Posts the signed-in user's own prayer request to the community wall (opened from Community's button). */
class PrayPostActivity : BaseClass() {
    val tinyDB: TinyDB by inject()
    val dataManager: DataManager by inject()
    val coumunityViewModel: CoumunityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pray_post)
        val toolbar = findViewById<Toolbar>(R.id.prayPostToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val progress = findViewById<ProgressBar>(R.id.postProgressBar)

        // The text is trimmed before the check, so input made only of spaces counts as empty and
        // nothing is sent.
        findViewById<View>(R.id.btnPostPrayer).setOnClickListener { button ->
            val content = findViewById<EditText>(R.id.etPrayer).text.toString().trim()
            if (content.isEmpty()) {
                button.errorSnack(getString(R.string.empty_prayer_request))
                return@setOnClickListener
            }
            // If no sign-in object is stored, user is null and userId goes out as null; the post
            // is not blocked here.
            val user = tinyDB.getObject(Constants.keySignInRequest, SignInRequest::class.java)
            coumunityViewModel.postPray(PostPrayerRequest().apply {
                userId = user?.user_id?.toString()
                this.content = content
                // "1" keeps the poster's location off the wall (PrayerAdapter reads location_status).
                location_status = if (findViewById<CheckBox>(R.id.cbHideLocation).isChecked) "1" else "0"
                device_date_time = dataManager.getCurrentDate()
            })
        }

        // Each event is unwrapped through getContentIfNotHandled. A null result is skipped, so an
        // event that was already handled does nothing here.
        coumunityViewModel.postPrayResponse.observe(this, Observer { event ->
            event.getContentIfNotHandled()?.let { response ->
                when (response) {
                    is Resource.Success -> {
                        progress.visibility = View.GONE
                        // The flag is left on the shared DataManager for other screens to read;
                        // this screen only sets it.
                        dataManager.isNewPrayerAded = true
                        ExtFunctions.showShortToast(this, getString(R.string.prayer_posted))
                        finish()
                    }
                    is Resource.Error -> {
                        progress.visibility = View.GONE
                        // A null message leaves the failure silent apart from the hidden progress
                        // bar.
                        response.message?.let { progress.errorSnack(it) }
                    }
                    is Resource.Loading -> progress.visibility = View.VISIBLE
                }
            }
        })
    }
}
