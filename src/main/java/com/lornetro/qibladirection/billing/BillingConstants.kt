package com.lornetro.qibladirection.billing

/**
 * Play Console product ids of the premium offers and the "Connect_Qibla" preference key that
 * records a purchase.
 */
object BillingConstants {
    const val billingPrefKey = "isPurchased"

    const val SUBSCRIBE_WEEKLY_PACKAGE = "qibla_weekly_subscription"
    const val SUBSCRIBE_MONTHLY_PACKAGE = "qibla_monthly_subscription"
    const val SUBSCRIBE_YEARLY_PACKAGE = "qibla_yearly_subscription"
    const val LIFE_TIME = "qibla_lifetime_purchase"

    val INAPP_SKUS = listOf(LIFE_TIME)
    val NON_CONSUMABLE_SKUS = listOf(LIFE_TIME)
}
