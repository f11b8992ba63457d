/*
 * Initializes process-wide services once at app startup, before any activity runs: Joda time zone
 * data, Koin injection with a single module, Timber logging, vector resource compatibility and the
 * Mobile Ads SDK.
 */
package com.lornetro.qibladirection.utilities

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.gms.ads.MobileAds
import net.danlew.android.joda.JodaTimeAndroid
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import com.lornetro.qibladirection.utilities.ExtFunctions.printLog
import timber.log.Timber

class AppClass : Application() {

    override fun onCreate() {
        super.onCreate()
        JodaTimeAndroid.init(this)
        printLog("AppClass", " app lication class created d")
        // Koin must be running before any component requests injected dependencies.
        startKoin {
            androidContext(applicationContext)
            modules(listOf(AppModule.getModule))
        }
        Timber.plant(TimberDebugTree())


        // Lets vector drawables referenced from resources load through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)


        MobileAds.initialize(this)

    }

}
