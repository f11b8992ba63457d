/*
 * Full-screen white loading dialog bound to an Activity, centered and filling the window once
 * created. Dismissal runs only while the dialog is showing and the activity is not finishing.
 */
package com.lornetro.qibladirection.adsutils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.lornetro.qibladirection.R

class AppOpenLoading(private val context: Activity) :
    Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_app_open_loading)
        this.window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun dismiss() {
        // Any exception thrown while dismissing is caught and ignored, so callers can call dismiss
        // without checking state first.
        try {
            if (isShowing && !context.isFinishing) super.dismiss()
        } catch (e: Exception) {
            e.message
        }
    }
}
