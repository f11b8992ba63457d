/*
 * Checks that the purchase state BillingViewModel reports follows the local billing database. A
 * fresh repository reports nothing owned. A purchase whose signature fails isSignatureValid still
 * grants nothing after processPurchases. A direct database entry makes the lifetime product owned.
 */
package com.lornetro.qibladirection.adsutils

import android.app.Application
import android.os.Looper
import com.android.billingclient.api.Purchase
import com.lornetro.qibladirection.billing.BillingConstants
import com.lornetro.qibladirection.billing.BillingRepository
import com.lornetro.qibladirection.billing.BillingViewModel
import com.lornetro.qibladirection.billing.localdb.LocalBillingDb
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingGateTest {

    /** The in-memory billing cache lives as long as the process; later tests start unpaid again. */
    @After
    fun unpaidAgain() {
        // Here true puts the lifetime product back to not owned; the test's last step writes false
        // to mark it owned.
        LocalBillingDb.getInstance(RuntimeEnvironment.getApplication()).skuDetailsDao()
            .insertOrUpdate(BillingConstants.LIFE_TIME, true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun billingStaysUnpaidAndAForgedPurchaseGrantsNothing() {
        val app = RuntimeEnvironment.getApplication()
        val repository = BillingRepository(app)
        val viewModel = BillingViewModel(repository)
        // The observer keeps the LiveData active, and idling the main looper lets pending work and
        // database results arrive before the status is read.
        viewModel.subSkuDetailsListLiveData.observeForever { }
        shadowOf(Looper.getMainLooper()).idle()

        viewModel.getPurchaseStatus()
        assertEquals(false, viewModel.isPurchased)
        assertEquals(false, viewModel.isPurchasedIAP)

        val forged = Purchase(
            """{"productId":"${BillingConstants.LIFE_TIME}","purchaseState":0,"purchaseToken":"token"}""", "Zm9yZ2Vk"
        )
        assertFalse(repository.isSignatureValid(forged))
        // processPurchases returns a Job, and joining it in runBlocking ensures its work is
        // finished before the status is checked again.
        runBlocking { repository.processPurchases(setOf(forged)).join() }
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.getPurchaseStatus()
        assertEquals(false, viewModel.isPurchasedIAP)

        // Only a verified, acknowledged purchase marks the product owned; the test does it directly.
        LocalBillingDb.getInstance(app).skuDetailsDao().insertOrUpdate(BillingConstants.LIFE_TIME, false)
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.getPurchaseStatus()
        assertEquals(true, viewModel.isPurchasedIAP)
    }
}
