package com.lornetro.qibladirection.billing

/** The Koin graph names the Play Billing repository BillingRepository; InAppRepo is that class. */
typealias BillingRepository = InAppRepo
