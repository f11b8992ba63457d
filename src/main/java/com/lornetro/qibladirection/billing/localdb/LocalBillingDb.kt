package com.lornetro.qibladirection.billing.localdb

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails

/**
 * The billing cache: product rows by sku, held for the life of the process, with the in-app rows
 * published as LiveData.
 */
class LocalBillingDb private constructor() {
    private val skuDetailsDao = AugmentedSkuDetailsDao()

    fun skuDetailsDao() = skuDetailsDao

    companion object {
        @Volatile
        private var INSTANCE: LocalBillingDb? = null

        fun getInstance(context: Context): LocalBillingDb =
            INSTANCE ?: synchronized(this) { INSTANCE ?: LocalBillingDb().also { INSTANCE = it } }
    }
}

class AugmentedSkuDetailsDao {
    private val rows = LinkedHashMap<String, AugmentedSkuDetails>()
    private val inappSkuDetails = MutableLiveData<List<AugmentedSkuDetails>>()

    fun getInappSkuDetails(): LiveData<List<AugmentedSkuDetails>> = inappSkuDetails

    @Synchronized
    fun getById(sku: String): AugmentedSkuDetails? = rows[sku]

    /** Stores the product's details, keeping whether it can be bought (true for a new row). */
    @Synchronized
    fun insertOrUpdateIAP(productDetails: ProductDetails) {
        val offer = productDetails.oneTimePurchaseOfferDetails
        put(AugmentedSkuDetails(rows[productDetails.productId]?.canPurchase ?: true, productDetails.productId,
            productDetails.productType, offer?.formattedPrice, offer?.priceCurrencyCode,
            productDetails.title, productDetails.description))
    }

    @Synchronized
    fun insertOrUpdateIAP(sku: String, canPurchase: Boolean) = insertOrUpdate(sku, canPurchase)

    /** Sets whether sku can be bought, creating a bare in-app row if none is stored. */
    @Synchronized
    fun insertOrUpdate(sku: String, canPurchase: Boolean) {
        put(rows[sku]?.copy(canPurchase = canPurchase)
            ?: AugmentedSkuDetails(canPurchase, sku, BillingClient.ProductType.INAPP, null, null, null, null))
    }

    private fun put(row: AugmentedSkuDetails) {
        rows[row.sku] = row
        inappSkuDetails.postValue(rows.values.filter { it.type == BillingClient.ProductType.INAPP })
    }
}
