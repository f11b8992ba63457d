/*
 * Top-level helpers that share the app and decide, per call, whether to show an interstitial ad or
 * run the caller's continuation straight away. Each gating function checks, in order,
 * isAlreadyPurchased, network connectivity and the remote mainInterstitial flag, and any failed
 * check invokes onAction directly. When the remote settings enable time-based ads, the odd and
 * even variants hand off to InterstitialMain.showAdAfterTime and ignore parity. Otherwise the
 * parity of the caller's adCounter decides which calls show an ad. The splash variant uses the
 * InterstitialAdUpdated singleton instead.
 */
package com.lornetro.qibladirection.adsutils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.remoteconfig.RemoteClient
import com.lornetro.qibladirection.utilities.ExtFunctions

var AD_COLOR = "#FF9800"
/**
 * These are shared mutable counters; each odd or even helper increments its own counter once the
 * remote flag passes, whether or not an ad is then shown.
 */
var adsOddCounter = 1
var adsEvenCounter = 1
/**
 * Kotlin's % keeps the dividend's sign, so -3 % 2 is -1, which is not 0, and -3 still counts as
 * odd.
 */
fun Int.isOdd(): Boolean {
    return this % 2 != 0
}

/**
 * 0 and negative even numbers count as even, since -4 % 2 is 0.
 */
fun Int.isEven(): Boolean {
    return this % 2 == 0
}
 var isConsent = true


/**
 * Builds a plain-text ACTION_SEND intent with the app name as subject and a share message as body,
 * and wraps it in a chooser so the user picks the target app.
 */
fun shareApp(context: Context) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    val shareSubject = context.getString(R.string.app_name)
    val shareBody =
        "Take a look at this very good ${context.getString(R.string.app_name)} App! at: https://play.google.com/store/apps/details?id=com.lornetro.qibladirection"
    intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
    intent.putExtra(Intent.EXTRA_TEXT, shareBody)
    context.startActivity(Intent.createChooser(intent, "Share via"))
}


/**
 * Skips the network and remote-flag checks; showInterstitialAdSplash itself checks the purchase
 * and whether an ad is already loaded.
 */
fun Activity.showSplashInterstitial(
    onAction: (() -> Unit)? = null

) {
    InterstitialAdUpdated.getInstance().showInterstitialAdSplash(this){
        onAction?.invoke()
    }
}

/**
 * Parity comes from the caller's adCounter, not from adsOddCounter; for example, 3 tries to show
 * an ad and 4 runs onAction directly. Time-based mode takes precedence over parity.
 */
fun Activity.showTimeBasedOrOddInterstitial(
    adCounter: Int, onAction: (() -> Unit)? = null
) {
    if (!isAlreadyPurchased(this)) {
        if (ExtFunctions.isNetworkConnected(this)) {
            if (RemoteClient.getRemoteAdSettings()?.mainInterstitial?.show == true) {
                // This runs before the time-based branch, so it counts every call that passes the
                // remote flag.
                adsOddCounter++
                if (RemoteClient.getRemoteAdSettings()?.showTimeBaseAds?.show == true) {
                    InterstitialMain.getInstance().showAdAfterTime(this, onAction)
                } else {
                    if (adCounter.isOdd()) {
                        Log.d("adCoun", adCounter.toString())
                        InterstitialMain.getInstance().showInterstitialAdNew(this, onAction)
                    } else {
                        onAction?.invoke()
                    }
                }
            } else {
                onAction?.invoke()
            }
        } else {
            onAction?.invoke()
        }
    } else {
        onAction?.invoke()
    }
}

/**
 * Mirrors the odd variant but takes a non-null onAction; here an adCounter of 4 tries to show an
 * ad and 3 goes straight to onAction.
 */
fun Activity.showTimeBasedOrEvenInterstitial(
    adCounter: Int, onAction: () -> Unit
) {
    if (!isAlreadyPurchased(this)) {
        if (ExtFunctions.isNetworkConnected(this)) {
            if (RemoteClient.getRemoteAdSettings()?.mainInterstitial?.show == true) {
                adsEvenCounter++
                if (RemoteClient.getRemoteAdSettings()?.showTimeBaseAds?.show == true) {
                    InterstitialMain.getInstance().showAdAfterTime(this, onAction)
                } else {
                    Log.d("adCoun", adCounter.toString())
                    if (adCounter.isEven()) {
                        InterstitialMain.getInstance().showInterstitialAdNew(this, onAction)
                    } else {
                        onAction.invoke()
                    }
                }
            } else {
                onAction.invoke()
            }
        } else {
            onAction.invoke()
        }
    } else {
        onAction.invoke()
    }
}

/**
 * Uses the same three gates with no counter; with time-based ads off, every qualifying call tries
 * to show an ad immediately.
 */
fun Activity.showOnlyTimeBasedInterstitial(onAction: () -> Unit) {
    if (!isAlreadyPurchased(this)) {
        if (ExtFunctions.isNetworkConnected(this)) {
            if (RemoteClient.getRemoteAdSettings()?.mainInterstitial?.show == true) {
                if (RemoteClient.getRemoteAdSettings()?.showTimeBaseAds?.show == true) {
                    InterstitialMain.getInstance().showAdAfterTime(this, onAction)
                } else {
                    InterstitialMain.getInstance().showInterstitialAdNew(this, onAction)
                }
            } else {
                onAction.invoke()
            }
        } else {
            onAction.invoke()
        }
    } else {
        onAction.invoke()
    }
}

/**
 * Ignores the time-based setting, so only the purchase, network and remote-flag gates decide.
 */
fun Activity.showInterstitial(
    onAction: (() -> Unit)? = null
) {
    if (!isAlreadyPurchased(this)) {
        if (ExtFunctions.isNetworkConnected(this)) {
            if (RemoteClient.getRemoteAdSettings()?.mainInterstitial?.show == true) {
                InterstitialMain.getInstance().showInterstitialAdNew(this, onAction)
            } else {
                onAction?.invoke()
            }
        } else {
            onAction?.invoke()
        }
    } else {
        onAction?.invoke()
    }
}
