/*
 * Each public constructor fills the fields that its show method needs: the layout one for
 * showCustomDailog, and the options one for showOptionsDialogTwoButton. Confirming reports the
 * checked row's index with true. Cancelling reports the original choice, made 0-based, with false.
 */
package com.lornetro.qibladirection.dialoges

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.OnDailogButtonSelectionListner

/**
 * The settings screen's dialogs: a text dialog in a given layout, and a single-choice list whose
 * current choice is passed 1-based and reported back 0-based with the dialog's title.
 */
class DailogsClass private constructor(
    private val activity: Activity,
    private val title: String,
    private val message: String,
    private val listener: OnDailogButtonSelectionListner
) {
    private var layout = 0
    private var options: Array<String> = arrayOf()
    /**
     * The choice is 1-based; the default of 1 preselects the first option.
     */
    private var selected = 1
    private var positive = ""
    private var negative = ""

    constructor(activity: Activity, message: String, layout: Int, listener: OnDailogButtonSelectionListner) :
            this(activity, "", message, listener) {
        this.layout = layout
    }

    constructor(
        activity: Activity, title: String, message: String, options: Array<String>, selected: Int,
        listener: OnDailogButtonSelectionListner, positive: String, negative: String
    ) : this(activity, title, message, listener) {
        this.options = options
        this.selected = selected
        this.positive = positive
        this.negative = negative
    }

    fun showCustomDailog() {
        val dialog = Dialog(activity)
        // The layout must contain tvGuideText and btnOk, or findViewById returns null and setting
        // the text or listener throws.
        dialog.setContentView(layout)
        dialog.findViewById<TextView>(R.id.tvGuideText).text = message
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun showOptionsDialogTwoButton() {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setSingleChoiceItems(options, selected - 1, null)
            .setPositiveButton(positive) { dialog, _ ->
                val index = (dialog as AlertDialog).listView.checkedItemPosition
                // This is the row checked when the button is pressed, which is the preselected one
                // if the user tapped nothing. With no row checked, it is -1.
                listener.onDailogButtonSelectionListner(title, index, true)
                dialog.dismiss()
            }
            .setNegativeButton(negative) { dialog, _ ->
                listener.onDailogButtonSelectionListner(title, selected - 1, false)
                dialog.dismiss()
            }
            .show()
    }
}
