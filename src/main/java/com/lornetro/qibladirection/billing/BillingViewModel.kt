package com.lornetro.qibladirection.billing

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.lornetro.qibladirection.billing.localdb.AugmentedSkuDetails

/**
 * Screens' view of Play Billing: connects the repository, lists the products and whether each can
 * still be bought, and launches purchases.
 */
class BillingViewModel(private val repository: BillingRepository) : ViewModel() {
    /** The repository caches the in-app products only, so both lists read that cache. */
    val subSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> = repository.subSkuDetailsListLiveData
    val inAppSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> = repository.subSkuDetailsListLiveData

    var isPurchased: Boolean? = null
    var isPurchasedIAP: Boolean? = null

    init {
        repository.startDataSourceConnections()
    }

    fun getBySkuId(sku: String): AugmentedSkuDetails? = subSkuDetailsListLiveData.value?.find { it.sku == sku }

    fun getBySkuIAPId(sku: String): AugmentedSkuDetails? = inAppSkuDetailsListLiveData.value?.find { it.sku == sku }

    fun makePurchase(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) =
        repository.launchBillingFlow(activity, augmentedSkuDetails)

    fun makePurchaseIAP(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) =
        repository.launchBillingFlow(activity, augmentedSkuDetails)

    /** Owned means Play reported the product bought: its row can no longer be purchased. */
    fun getPurchaseStatus() {
        isPurchased = subSkuDetailsListLiveData.value.orEmpty().any {
            it.sku in listOf(BillingConstants.SUBSCRIBE_WEEKLY_PACKAGE, BillingConstants.SUBSCRIBE_MONTHLY_PACKAGE,
                BillingConstants.SUBSCRIBE_YEARLY_PACKAGE) && !it.canPurchase
        }
        isPurchasedIAP = getBySkuIAPId(BillingConstants.LIFE_TIME)?.canPurchase == false
    }
}
