package com.lornetro.qibladirection.billing.localdb

/** A product from Play Billing with whether it can still be bought (false once owned). */
data class AugmentedSkuDetails(
    val canPurchase: Boolean,
    val sku: String,
    val type: String?,
    val price: String?,
    val priceCurrencyCode: String?,
    val title: String?,
    val description: String?
)
