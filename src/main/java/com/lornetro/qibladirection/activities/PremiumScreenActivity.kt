/*
 * Shows a paywall with four plans: weekly, monthly and yearly subscriptions and a one-time
 * lifetime purchase. The chosen plan is tracked in `selected`, and tapping subscribe hands the
 * matching product to BillingViewModel. Prices arrive through two LiveData lists observed in
 * initPremium; each entry fills its plan's price text, and an entry reporting it cannot be
 * purchased is treated as already owned. Owned state, whether it comes from those lists or from
 * the purchase flags checked in onResume, ends the same way: SplashViewModel marks the user
 * premium with ads removed, a true flag is stored under the billing pref key, MainActivity opens
 * and this screen finishes. Leaving without buying returns to MainActivity only when the screen
 * was opened from the splash flow.
 */
package com.lornetro.qibladirection.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.billing.BillingConstants
import com.lornetro.qibladirection.billing.BillingViewModel
import com.lornetro.qibladirection.viewmodels.SplashViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * `pref` used below comes from BaseClass; the billing flag written to it is the persistent record
 * that the user is premium.
 */
class PremiumScreenActivity : BaseClass() {

    protected val billingViewModel: BillingViewModel by viewModel()
    internal val splashViewModel: SplashViewModel by inject()
    /**
     * Plan codes are 1 weekly, 2 monthly, 3 yearly and 4 lifetime; both updateUI and the subscribe
     * click switch on this value, so a new plan needs a code in both places. Starting at 1 means
     * weekly is highlighted when the screen opens.
     */
    var selected: Int = 1
    /**
     * Decides whether leaving the screen opens MainActivity again or just finishes back to the
     * previous screen.
     */
    var isFromSplash = false
    /**
     * Bound to the looper of the thread building the activity, the main thread here; the `!!`
     * throws if that thread had no looper. It is only used to remove `runnable` in onBackPressed
     * and onDestroy.
     */
    private val handler: Handler = Handler(Looper.myLooper()!!)
    private val runnable = Runnable { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_inapp)

        // A missing extra reads as false, so any caller other than the splash flow gets the plain
        // finish on back.
        isFromSplash = intent.getBooleanExtra("isFromSplash", false)

        // Registers the price observers; LiveData delivers a stored list only once this activity
        // is at least started, so prices can fill in after the layout is shown.
        initPremium()
        // Without LinkMovementMethod, links inside the subscription details text would render but
        // not respond to taps.
        findViewById<TextView>(R.id.sub_details).movementMethod = LinkMovementMethod.getInstance()

        // Each plan card only records its code and repaints; nothing is bought until the subscribe
        // button is pressed.
        findViewById<ConstraintLayout>(R.id.weekly).setOnClickListener {
            selected = 1
            updateUI()
        }
        findViewById<ConstraintLayout>(R.id.monthly).setOnClickListener {
            selected = 2
            updateUI()
        }
        findViewById<ConstraintLayout>(R.id.yearly).setOnClickListener {
            selected = 3
            updateUI()
        }
        findViewById<ConstraintLayout>(R.id.lifetime).setOnClickListener {
            selected = 4
            updateUI()
        }
        // Paints the starting selection so the weekly card shows as active before any tap.
        updateUI()
        // Same branching as onBackPressed, so both exits behave alike; a splash launch passes
        // isFromSplash on to MainActivity.
        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            if (isFromSplash) {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("isFromSplash", true)
                startActivity(intent)
                finish()
            } else {
                finish()
            }
        }
        findViewById<TextView>(R.id.subscribe).setOnClickListener {
            Log.d("Clicked", "buttonClicked")
            // Codes 1 to 3 look up subscription details with getBySkuId and buy with makePurchase,
            // while 4 uses the in-app pair getBySkuIAPId and makePurchaseIAP. A null product, for
            // example before details have loaded, makes the tap do nothing, with no message shown.
            when (selected) {
                1 -> {
                    val product = billingViewModel.getBySkuId(BillingConstants.SUBSCRIBE_WEEKLY_PACKAGE)
                    if(product != null) {
                        billingViewModel.makePurchase(this@PremiumScreenActivity, product)
                    }
                }
                2 -> {
                    val product = billingViewModel.getBySkuId(BillingConstants.SUBSCRIBE_MONTHLY_PACKAGE)
                    if(product != null) {
                        billingViewModel.makePurchase(this@PremiumScreenActivity, product)
                    }
                }
                3 -> {
                    val product = billingViewModel.getBySkuId(BillingConstants.SUBSCRIBE_YEARLY_PACKAGE)
                    if(product != null) {
                        billingViewModel.makePurchase(this@PremiumScreenActivity, product)
                    }
                }
                4 -> {
                    val product = billingViewModel.getBySkuIAPId(BillingConstants.LIFE_TIME)
                    if(product != null) {
                        billingViewModel.makePurchaseIAP(this@PremiumScreenActivity, product)
                    }
                }
            }

            // Runs whether or not a purchase flow started, so every tap locks the button for a
            // second.
            delayClick(findViewById(R.id.subscribe))
        }
    }

    //set click delay
    fun Context.delayClick(view: View) {
        // Blocks repeated taps that could launch several purchase flows; the activity itself is
        // the Context receiver.
        view.isClickable = false
        // A fresh Handler on the current looper re-enables the view 1000 ms later, so taps during
        // that second are ignored.
        Handler(Looper.myLooper()!!).postDelayed({
            view.isClickable = true
        }, 1000)
    }
    private fun initPremium(fromHandler: Boolean = false) {
        // Each entry whose id matches one of the three subscription ids fills that plan's price
        // text; for example, code "USD" and price "4.99" give "USD 4.99/-". An entry with
        // canPurchase false sends the user straight through onPurchasClicked.
        billingViewModel.subSkuDetailsListLiveData.observe(this) { skuDetailsList ->
            for (skuDetails in skuDetailsList) {
                if (skuDetails.sku == BillingConstants.SUBSCRIBE_WEEKLY_PACKAGE) {
                    findViewById<TextView>(R.id.price_weekly).text =
                        skuDetails.priceCurrencyCode + " " + skuDetails.price + "/-"
                    if(!skuDetails.canPurchase){
                        onPurchasClicked()
                    }
                }
                if (skuDetails.sku == BillingConstants.SUBSCRIBE_MONTHLY_PACKAGE) {
                    findViewById<TextView>(R.id.price_monthly).text = skuDetails.priceCurrencyCode + " " + skuDetails.price+ "/-"
                    if(!skuDetails.canPurchase){
                        onPurchasClicked()
                    }
                }
                if (skuDetails.sku == BillingConstants.SUBSCRIBE_YEARLY_PACKAGE) {
                    findViewById<TextView>(R.id.price_yearly).text =
                        skuDetails.priceCurrencyCode + " " + skuDetails.price+ "/-"
                    if(!skuDetails.canPurchase){
                        onPurchasClicked()
                    }
                }
            }
        }


        // The in-app list is walked in a lifecycleScope coroutine on the IO dispatcher, which is
        // cancelled when the activity is destroyed. Views are touched only inside runOnUiThread,
        // because Android views must not be changed off the main thread.
        billingViewModel.inAppSkuDetailsListLiveData.observe(this) { skuDetailsList ->

            lifecycleScope.launch(Dispatchers.IO) {
                for (skuDetails in skuDetailsList) {
                    val r1 = async(Dispatchers.IO) {
                        skuDetails
                    }
                    r1.await()
                    // Only the lifetime product is shown on this screen; any other in-app ids in
                    // the list are skipped.
                    if (skuDetails.sku == BillingConstants.LIFE_TIME) {
                        runOnUiThread {
                            findViewById<TextView>(R.id.price).text =
                                skuDetails.priceCurrencyCode + " " + skuDetails.price+ "/-"
                            // Not purchasable is read as already owned, so the same steps as
                            // onPurchasClicked run here inline: store the pref flag, set premium
                            // and ads removed, then open MainActivity and finish.
                            if(!skuDetails.canPurchase){
                                Dispatchers.IO
                                val prefsEditor: SharedPreferences.Editor = pref.edit()
                                pref.edit { putBoolean(BillingConstants.billingPrefKey, true) }
                                prefsEditor.apply()

                                // This block already runs on the UI thread, so runOnUiThread
                                // executes it immediately rather than queuing it.
                                this@PremiumScreenActivity.runOnUiThread {
                                    splashViewModel.apply {
                                        setPremiumUser(true)
                                        setAutoAdsRemoved(true)
                                    }
                                    startActivity(
                                        Intent(
                                            this@PremiumScreenActivity,
                                            MainActivity::class.java
                                        )
                                    )
                                    finish()
                                }

                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * super is not called, so the default back behaviour is replaced; both branches finish this
     * screen, and only a splash launch opens MainActivity first.
     */
    override fun onBackPressed() {
        handler.removeCallbacks(runnable)
        if (isFromSplash) {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("isFromSplash", true)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Drops anything still queued on `handler` so it cannot run against a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(runnable)
    }

    override fun onResume() {
        super.onResume()
        // The flags are read straight after getPurchaseStatus; a result that arrives later is not
        // seen here and waits for the next resume or for the observers.
        billingViewModel.getPurchaseStatus()
        Log.d("InitPremium", "isPurchased${billingViewModel.isPurchased}")
        Log.d("InitPremium", "isPurchased IAP ${billingViewModel.isPurchasedIAP}")
        // Only an exact true on either the subscription or the in-app flag counts as owned, and it
        // skips the paywall without another purchase.
        if (billingViewModel.isPurchased == true || billingViewModel.isPurchasedIAP == true) {
            onPurchasClicked()
        }
    }

    /**
     * Each branch sets the active background and active color on the chosen card's title, renew
     * and price texts, and the inactive ones on the other three cards. The lifetime price view is
     * `price`, not `price_lifetime`. A `selected` value outside 1 to 4 leaves every view
     * unchanged.
     */
    private fun updateUI() {
        when (selected) {
            1 -> {
                findViewById<ImageView>(R.id.bg_weekly).setImageResource(R.drawable.premium_active)
                findViewById<ImageView>(R.id.bg_monthly).setImageResource(R.drawable.premium_deactive)
                findViewById<ImageView>(R.id.bg_yearly).setImageResource(R.drawable.premium_deactive)
                findViewById<ImageView>(R.id.bg_lifetime).setImageResource(R.drawable.premium_deactive)
                findViewById<TextView>(R.id.tv_weekly).setTextColor(resources.getColor(R.color.active_color))
                findViewById<TextView>(R.id.tv_renew_weekly).setTextColor(resources.getColor(R.color.active_color))
                findViewById<TextView>(R.id.price_weekly).setTextColor(resources.getColor(R.color.active_color))

                findViewById<TextView>(R.id.tv_monthly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.tv_renew_monthly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.price_monthly).setTextColor(resources.getColor(R.color.inactive_color))

                findViewById<TextView>(R.id.tv_yearly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.tv_renew_yearly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.price_yearly).setTextColor(resources.getColor(R.color.inactive_color))

                findViewById<TextView>(R.id.tv_lifetime).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.tv_renew_lifetime).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.price).setTextColor(resources.getColor(R.color.inactive_color))
            }

            2 -> {
                findViewById<ImageView>(R.id.bg_weekly).setImageResource(R.drawable.premium_deactive)
                findViewById<ImageView>(R.id.bg_monthly).setImageResource(R.drawable.premium_active)
                findViewById<ImageView>(R.id.bg_yearly).setImageResource(R.drawable.premium_deactive)
                findViewById<ImageView>(R.id.bg_lifetime).setImageResource(R.drawable.premium_deactive)
                findViewById<TextView>(R.id.tv_weekly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.tv_renew_weekly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.price_weekly).setTextColor(resources.getColor(R.color.inactive_color))

                findViewById<TextView>(R.id.tv_monthly).setTextColor(resources.getColor(R.color.active_color))
                findViewById<TextView>(R.id.tv_renew_monthly).setTextColor(resources.getColor(R.color.active_color))
                findViewById<TextView>(R.id.price_monthly).setTextColor(resources.getColor(R.color.active_color))

                findViewById<TextView>(R.id.tv_yearly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.tv_renew_yearly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.price_yearly).setTextColor(resources.getColor(R.color.inactive_color))

                findViewById<TextView>(R.id.tv_lifetime).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.tv_renew_lifetime).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.price).setTextColor(resources.getColor(R.color.inactive_color))
            }

            3 -> {
                findViewById<ImageView>(R.id.bg_weekly).setImageResource(R.drawable.premium_deactive)
                findViewById<ImageView>(R.id.bg_monthly).setImageResource(R.drawable.premium_deactive)
                findViewById<ImageView>(R.id.bg_yearly).setImageResource(R.drawable.premium_active)
                findViewById<ImageView>(R.id.bg_lifetime).setImageResource(R.drawable.premium_deactive)
                findViewById<TextView>(R.id.tv_weekly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.tv_renew_weekly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.price_weekly).setTextColor(resources.getColor(R.color.inactive_color))

                findViewById<TextView>(R.id.tv_monthly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.tv_renew_monthly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.price_monthly).setTextColor(resources.getColor(R.color.inactive_color))

                findViewById<TextView>(R.id.tv_yearly).setTextColor(resources.getColor(R.color.active_color))
                findViewById<TextView>(R.id.tv_renew_yearly).setTextColor(resources.getColor(R.color.active_color))
                findViewById<TextView>(R.id.price_yearly).setTextColor(resources.getColor(R.color.active_color))

                findViewById<TextView>(R.id.tv_lifetime).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.tv_renew_lifetime).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.price).setTextColor(resources.getColor(R.color.inactive_color))
            }

            4 -> {
                findViewById<ImageView>(R.id.bg_weekly).setImageResource(R.drawable.premium_deactive)
                findViewById<ImageView>(R.id.bg_monthly).setImageResource(R.drawable.premium_deactive)
                findViewById<ImageView>(R.id.bg_yearly).setImageResource(R.drawable.premium_deactive)
                findViewById<ImageView>(R.id.bg_lifetime).setImageResource(R.drawable.premium_active)
                findViewById<TextView>(R.id.tv_weekly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.tv_renew_weekly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.price_weekly).setTextColor(resources.getColor(R.color.inactive_color))

                findViewById<TextView>(R.id.tv_monthly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.tv_renew_monthly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.price_monthly).setTextColor(resources.getColor(R.color.inactive_color))

                findViewById<TextView>(R.id.tv_yearly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.tv_renew_yearly).setTextColor(resources.getColor(R.color.inactive_color))
                findViewById<TextView>(R.id.price_yearly).setTextColor(resources.getColor(R.color.inactive_color))

                findViewById<TextView>(R.id.tv_lifetime).setTextColor(resources.getColor(R.color.active_color))
                findViewById<TextView>(R.id.tv_renew_lifetime).setTextColor(resources.getColor(R.color.active_color))
                findViewById<TextView>(R.id.price).setTextColor(resources.getColor(R.color.active_color))
            }
        }
    }

     /**
      * Despite its name, this does not buy anything: it grants premium locally and leaves, and is
      * called from the observers and from onResume once ownership is detected.
      */
     fun onPurchasClicked() {
        splashViewModel.apply {
            setPremiumUser(true)
            setAutoAdsRemoved(true)
        }

        // apply writes the flag in the background, so the write is not guaranteed to be finished
        // when MainActivity starts.
        val prefsEditor = pref.edit()
        prefsEditor.putBoolean(BillingConstants.billingPrefKey, true)
        prefsEditor.apply()
        // No isFromSplash extra is added here, unlike the back paths, so MainActivity is opened
        // with the extra's default.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
