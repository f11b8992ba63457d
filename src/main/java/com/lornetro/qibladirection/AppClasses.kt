/*
 * Sets up process-wide services before any activity starts: Firebase, the Koin container from
 * AppModuleDefinitions, Joda time zones and Timber logging. It also forces the light theme. The
 * companion exposes the application context and an OpenApp manager to code outside any activity.
 */
package com.lornetro.qibladirection

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.FirebaseApp
import com.lornetro.qibladirection.adsutils.OpenApp
import com.lornetro.qibladirection.utilities.AppModuleDefinitions
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.TimberDebugTree
import net.danlew.android.joda.JodaTimeAndroid
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import timber.log.Timber

class AppClasses : Application() {

    companion object {

        /**
         * Stays null until onCreate runs, and holds the Application rather than an activity.
         */
        var context: Context? = null
        /**
         * Nothing in this class assigns it.
         */
        var appOpenManager: OpenApp? = null
    }

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)

        context = this


    // Koin can be started only once per process, and a second startKoin throws.
    startKoin {
            androidContext(applicationContext)
            modules(listOf(module(moduleDeclaration = AppModuleDefinitions)))
        }
        // This forces the light theme whatever the system setting, and it is applied before any
        // activity is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        JodaTimeAndroid.init(this)
        ExtFunctions.printLog("AppClass"," app lication class created d")
        Timber.plant(TimberDebugTree())
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
    /**
     * Android calls this only in emulated environments, never on real devices.
     */
    override fun onTerminate() {
        Log.d("AppClassTeminate"," AppTerminated" )
        super.onTerminate()
    }
}
