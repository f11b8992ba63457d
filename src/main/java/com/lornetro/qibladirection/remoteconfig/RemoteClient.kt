package com.lornetro.qibladirection.remoteconfig

import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.lornetro.qibladirection.R

/**
 * Firebase Remote Config holds the ad settings as one JSON string under REMOTE_KEY. The bundled
 * defaults (res/xml/remote_config_defaults.xml) answer until a fetch succeeds, so the app also runs
 * with no server.
 */
object RemoteClient {
    const val REMOTE_KEY = "QiblaConnectRemoteReleased"
    private var remoteAdSettings: AdsRemoteConfigModel? = null
    private var remoteConfig: FirebaseRemoteConfig? = null

    /** Sets the fetch interval and the bundled defaults once; later calls return the same instance. */
    fun init(): FirebaseRemoteConfig = remoteConfig ?: FirebaseRemoteConfig.getInstance().also { remoteConfig ->
        remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build()
        )
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        this.remoteConfig = remoteConfig
    }

    /** The settings last read by getSplashRemoteConfig; null before the first read. */
    fun getRemoteAdSettings(): AdsRemoteConfigModel? = remoteAdSettings

    /**
     * Fetches and activates, then parses the active value (fetched or default) and hands it to
     * callback on the main thread. A failed fetch still answers with the active value.
     */
    fun getSplashRemoteConfig(callback: (AdsRemoteConfigModel) -> Unit) {
        val remoteConfig = init()
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (!task.isSuccessful) Log.d("RemoteClient", "fetch failed: ${task.exception?.message}")
            runCatching {
                Gson().fromJson(remoteConfig.getString(REMOTE_KEY), AdsRemoteConfigModel::class.java)
            }.getOrNull()?.let {
                remoteAdSettings = it
                callback(it)
            }
        }
    }
}
