/*
 * None of the wrappers adds logic of its own. The state they touch, such as singleClick and
 * selected, is the same top-level state the extension forms use.
 */
package com.lornetro.qibladirection.adsutils

import android.app.Activity
import android.content.Context
import android.view.View

/*
 * Plain-function and accessor forms of the adsutils members, in the shapes the screens call them
 * (receiver as first argument, Java-style get/set names). Each forwards to the member it names.
 */

fun getSingleClick(): Boolean = singleClick

fun setAD_COLOR(color: String) {
    AD_COLOR = color
}

fun setOnPermissionRequest(callback: (() -> Unit)?) {
    onPermissionRequest = callback
}

fun setSelected(value: Int) {
    selected = value
}

/**
 * Despite its name, the parameter can be any Context. The flag is read from the Connect_Qibla
 * preferences.
 */
fun isAlreadyPurchased(activity: Context): Boolean = activity.isAlreadyPurchased()

fun getIsFirstTime(context: Context): Boolean = context.getIsFirstTime()

fun setIsFirstTime(context: Context, isFirst: Boolean) = context.setIsFirstTime(isFirst)

fun checkPermission(activity: Activity, permission: String): Boolean = activity.checkPermission(permission)

/**
 * context must be a FragmentActivity because the target casts it. Unlike the extension form,
 * message has no default here.
 */
fun checkAndRequestPermissionsPermissionX(
    context: Context, permissionList: List<String>, message: String,
    onPermissionStatus: ((value: Boolean) -> Unit)? = null
) = context.checkAndRequestPermissionsPermissionX(permissionList, message, onPermissionStatus)

/**
 * Must be called on a thread with a Looper, because the re-enable is posted to the caller's
 * looper.
 */
fun disableMultiClick(context: Context, view: View, value: Long = 5000) = context.disableMultiClick(view, value)

/**
 * With two arguments, this call resolves to the top-level checkArrayBounds(IntArray, Int), not
 * back to this extension.
 */
fun IntArray.checkArrayBounds(index: Int): Boolean = checkArrayBounds(this, index)

fun showSplashInterstitial(activity: Activity, onAction: (() -> Unit)? = null) =
    activity.showSplashInterstitial(onAction)

fun showTimeBasedOrOddInterstitial(activity: Activity, count: Int, onAction: (() -> Unit)? = null) =
    activity.showTimeBasedOrOddInterstitial(count, onAction)

fun showTimeBasedOrEvenInterstitial(activity: Activity, count: Int, onAction: () -> Unit) =
    activity.showTimeBasedOrEvenInterstitial(count, onAction)

fun showOnlyTimeBasedInterstitial(activity: Activity, onAction: () -> Unit = {}) =
    activity.showOnlyTimeBasedInterstitial(onAction)

/**
 * priority is passed on as the target's periority. onAdClicked defaults to an empty lambda here,
 * while the extension form requires it.
 */
fun getNativeAdObject(
    context: Context, tag: String, placement: Int, admobId: String, bannerId: String, priority: Int,
    onResult: (Any?) -> Unit, onAdClicked: () -> Unit = {}
) = context.getNativeAdObject(tag, placement, admobId, bannerId, priority, onResult, onAdClicked)
