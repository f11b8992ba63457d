/*
 * Connects to Google Play Billing, loads details of the in-app products in
 * BillingConstants.INAPP_SKUS into the local database and an in-memory map, and processes the
 * purchases Play reports. Callers get the single instance through getInstance and must call
 * startDataSourceConnections first, because it creates storeBillingClient, which every other
 * billing call reads. A successful setup triggers both the product-details query and the
 * owned-purchases query. Purchases from that query or from onPurchasesUpdated go to
 * processPurchases, which keeps signature-checked purchased items, acknowledges the non-consumable
 * ones and updates database rows on IO coroutines. subsCounter is shared by all reconnect paths
 * and caps how often a lost connection is retried.
 */
package com.lornetro.qibladirection.billing

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.lornetro.qibladirection.billing.localdb.AugmentedSkuDetails
import com.lornetro.qibladirection.billing.localdb.LocalBillingDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Registered as both the purchase-update listener and the connection listener of the client it
 * builds, so Play reports setup, disconnection and purchase results back to this object.
 */
class InAppRepo(private val application: Application) : PurchasesUpdatedListener,
    BillingClientStateListener {
    /**
     * Opens the database itself if startDataSourceConnections has not yet set localBillingDb, so
     * observers may read this before the billing connection starts; the DAO query runs once and
     * the same LiveData is returned afterwards.
     */
    val subSkuDetailsListLiveData: LiveData<List<AugmentedSkuDetails>> by lazy {
        if (!::localBillingDb.isInitialized) {
            localBillingDb = LocalBillingDb.getInstance(application)
        }
        localBillingDb.skuDetailsDao().getInappSkuDetails()
    }

    /**
     * Set to true as soon as any processed purchase is in the PURCHASED state, before and
     * regardless of its signature check, and never set back to false here.
     */
    var isIAP = false

    private lateinit var localBillingDb: LocalBillingDb
    /**
     * Product id to ProductDetails from the last successful non-empty details query;
     * launchBillingFlow needs the ProductDetails object from here, not the database row.
     */
    private val productsWithProductDetails = MutableLiveData<Map<String, ProductDetails>>()
    private val REGEX = "^P((\\d)*Y)?((\\d)*W)?((\\d)*D)?"

    lateinit var storeBillingClient: BillingClient
    /**
     * Counts calls to startConnection. The first connection makes it 1, so
     * onBillingServiceDisconnected and a disconnected purchase query retry once (1 < 2, then it is
     * 2), while onPurchasesUpdated allows one more (2 < 3). Nothing here resets it.
     */
    private var subsCounter = 0

    /**
     * Builds and connects the client before assigning localBillingDb; the connection result
     * arrives asynchronously through onBillingSetupFinished.
     */
    fun startDataSourceConnections() {
        Log.d(LOG_TAG, "startDataSourceConnections")
        instantiateAndConnectToPlayBillingService()
        localBillingDb = LocalBillingDb.getInstance(application)
    }

    fun endDataSourceConnections() {
        // Throws if called before startDataSourceConnections, since storeBillingClient is
        // lateinit.
        if (storeBillingClient.isReady) {
            storeBillingClient.endConnection()
        }
        Log.d(LOG_TAG, "endDataSourceConnections")
    }

    private fun instantiateAndConnectToPlayBillingService() {
        // enablePendingPurchases lets purchases that are not yet paid reach processPurchases in
        // the PENDING state, which it then skips.
        storeBillingClient = BillingClient.newBuilder(application.applicationContext)
            .enablePendingPurchases().setListener(this).build()
        connectToPlayBillingService()
    }

    /**
     * Returns true only when a new connection attempt was started; a client that is already ready
     * is left alone and nothing is counted.
     */
    private fun connectToPlayBillingService(): Boolean {
        Log.d(LOG_TAG, "connectToPlayBillingService")
        if (!storeBillingClient.isReady) {
            subsCounter++
            storeBillingClient.startConnection(this)
            return true
        }
        return false
    }

    /**
     * Product details and owned purchases are queried only after a successful setup; other results
     * are just logged, with no retry from here.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.d(LOG_TAG, "onBillingSetupFinished successfully")
                querySkuDetailsAsync()
                queryPurchasesAsync()
            }

            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d(LOG_TAG, billingResult.debugMessage)
            }

            else -> {
                Log.d(LOG_TAG, billingResult.debugMessage)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.d(LOG_TAG, "onBillingServiceDisconnected")
        if (subsCounter < 2) {
            connectToPlayBillingService()
        }
    }

    /**
     * Only INAPP purchases are queried, and processing happens only when that query returns OK.
     */
    fun queryPurchasesAsync() {
        Log.d(LOG_TAG, "queryPurchasesAsync called")
        val purchases: MutableSet<Purchase> = HashSet()
        queryPurchases(BillingClient.ProductType.INAPP) {
            purchases.addAll(it)
            processPurchases(purchases)
            Log.d("product", "All purchasess $purchases")
        }
    }

    /**
     * On OK the callback gets the purchase list. A disconnected service triggers a reconnect
     * (subject to subsCounter) without re-running this query, and other codes are only logged.
     */
    private fun queryPurchases(
        productType: String,
        callback: (List<Purchase>) -> Unit
    ) {
        storeBillingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(productType).build()
        ) { billingResult, purchasesResult ->
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    callback(purchasesResult)
                }

                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    if (subsCounter < 2) {
                        connectToPlayBillingService()
                    }
                }

                else -> {
                    Log.e(
                        LOG_TAG, "Error querying purchases: " + billingResult.responseCode
                    )
                }
            }
        }
    }

    /**
     * Returns the launched Job. Each call starts a new IO scope, so several batches may be
     * processed at the same time.
     */
    fun processPurchases(purchasesResult: Set<Purchase>) =
        CoroutineScope(Job() + Dispatchers.IO).launch {
            Log.d(LOG_TAG, "processPurchases called")
            val validPurchases = HashSet<Purchase>(purchasesResult.size)
            Log.d(LOG_TAG, "processPurchases newBatch content $purchasesResult")
            for (purchase in purchasesResult) {
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        isIAP = true
                        // Only purchased items whose signature verifies are kept; pending and
                        // unspecified purchases are neither acknowledged nor granted.
                        if (isSignatureValid(purchase)) {
                            validPurchases.add(purchase)
                        }
                    }

                    Purchase.PurchaseState.PENDING -> {
                    }

                    Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                    }

                    else -> {
                    }
                }
            }
            // Purchases are split by whether their first product id is in NON_CONSUMABLE_SKUS, and
            // only that group is passed on for acknowledgement.
            val (nonConsumables, consumables) =
                validPurchases.partition { purchase ->
                    BillingConstants.NON_CONSUMABLE_SKUS.contains(purchase.products[0])
                }
            acknowledgeNonConsumablePurchasesAsync(nonConsumables)
        }

    /**
     * Acknowledges each purchase in its own asynchronous call and grants the entitlement only
     * after Play answers OK; a failed acknowledgement is logged and leaves the database unchanged.
     * Called from processPurchases it runs on that IO coroutine, so the database calls in the
     * empty branch run off the main thread.
     */
    fun acknowledgeNonConsumablePurchasesAsync(nonConsumables: List<Purchase>?) {
        if (!nonConsumables.isNullOrEmpty()) {
            for (purchase in nonConsumables) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken).build()
                storeBillingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(LOG_TAG, "Purchases..... $purchase")
                        disburseNonConsumableEntitlement(purchase)
                    } else {
                        Log.d(
                            LOG_TAG,
                            "acknowledgeNonConsumablePurchasesAsync response is ${billingResult.debugMessage}"
                        )
                    }
                }
            }
        } else {
            // No owned non-consumables: make sure the first in-app product is marked purchasable.
            val normalSkuRow =
                localBillingDb.skuDetailsDao().getById(BillingConstants.INAPP_SKUS[0])
            // A missing row is left alone; only an existing row with canPurchase false is switched
            // back to true.
            if (normalSkuRow != null) {
                if (!normalSkuRow.canPurchase) {
                    localBillingDb.skuDetailsDao()
                        .insertOrUpdateIAP(BillingConstants.INAPP_SKUS[0], true)
                }
            }
        }
    }

    /**
     * Runs on its own IO coroutine because the acknowledgement callback invokes it. Only a
     * purchase whose first product is INAPP_SKUS[0] counts, and only while that row still has
     * canPurchase true does it call insertOrUpdate with BillingConstants.LIFE_TIME and false.
     */
    private fun disburseNonConsumableEntitlement(purchase: Purchase) =
        CoroutineScope(Job() + Dispatchers.IO).launch {
            if (purchase.products[0] == BillingConstants.INAPP_SKUS[0]) {
                val normalSkuRow = localBillingDb.skuDetailsDao()
                    .getById(BillingConstants.INAPP_SKUS[0])
                if (normalSkuRow != null) {
                    if (normalSkuRow.canPurchase) {
                        localBillingDb.skuDetailsDao()
                            .insertOrUpdate(BillingConstants.LIFE_TIME, false)
                    }
                }
            }
        }

    /**
     * Returns exactly the result of Security.verifyPurchaseKey over the purchase's original JSON
     * and its signature, checked against the key constant.
     */
    fun isSignatureValid(purchase: Purchase): Boolean {
        return Security.verifyPurchaseKey(
            Security.BASE_64_ENCODED_PUBLIC_KEY,
            purchase.originalJson,
            purchase.signature
        )
    }

    /**
     * Requests details for every id in INAPP_SKUS, all as INAPP products, in one call.
     */
    private fun querySkuDetailsAsync() {
        val skuList: MutableList<QueryProductDetailsParams.Product> = ArrayList()
        BillingConstants.INAPP_SKUS.forEach { sku ->
            val product =
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            skuList.add(product)
        }
        Log.d("product", skuList.size.toString())
        val params =
            QueryProductDetailsParams.newBuilder().setProductList(skuList).build()

        storeBillingClient.queryProductDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // An empty reply leaves both the database and the cached map as they were.
                if (skuDetailsList.isNotEmpty()) {
                    val productDetailsMap = HashMap<String, ProductDetails>()
                    skuDetailsList.forEach { skuDetails ->
                        productDetailsMap[skuDetails.productId] = skuDetails
                        val skuDetailsDao = localBillingDb.skuDetailsDao()
                        skuDetailsDao.insertOrUpdateIAP(skuDetails)
                    }
                    // postValue is used because the callback may come off the main thread; the
                    // whole map replaces the previous one.
                    productsWithProductDetails.postValue(productDetailsMap)
                }
            } else {
                Log.e(LOG_TAG, billingResult.debugMessage)
            }
        }
    }

    fun launchBillingFlow(
        activity: Activity,
        augmentedSkuDetails: AugmentedSkuDetails
    ) {
        // If details have not loaded yet or the sku is not in the map, nothing is launched and the
        // caller gets no signal.
        val productDetails = productsWithProductDetails.value?.get(augmentedSkuDetails.sku)
        productDetails?.let { launchBillingFlow(activity, it) }
    }

    /**
     * Opens the Play purchase screen for one product; its outcome comes back through
     * onPurchasesUpdated, not as a return value.
     */
    private fun launchBillingFlow(activity: Activity, skuDetails: ProductDetails) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDetails)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        storeBillingClient.launchBillingFlow(activity, billingFlowParams)
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult, purchases: List<Purchase>?
    ) {
        // OK with a null list does nothing. ITEM_ALREADY_OWNED re-queries owned purchases so the
        // existing purchase goes through processPurchases again.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.toSet()?.let { processPurchases(it) }
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d(LOG_TAG, billingResult.debugMessage)
                queryPurchasesAsync()
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                if (subsCounter < 3) {
                    connectToPlayBillingService()
                }
            }

            else -> {
                Log.i(LOG_TAG, billingResult.debugMessage)
            }
        }
    }

    companion object {
        private const val LOG_TAG = "BillingRepository"

        /**
         * Double-checked locking: the volatile field makes a created instance visible to other
         * threads, and the second null check inside synchronized stops two threads from each
         * building one. The first Application passed is kept and later arguments are ignored.
         */
        @Volatile
        private var instance: InAppRepo? = null
        fun getInstance(application: Application): InAppRepo =
            instance ?: synchronized(this) {
                instance ?: InAppRepo(application)
                    .also {
                        instance = it
                    }
            }
    }
}
