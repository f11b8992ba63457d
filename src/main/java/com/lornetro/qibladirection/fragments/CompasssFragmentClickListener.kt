/*
 * Forwards every click to CompasssFragment.handleCompassClick, together with the view that was
 * clicked and the views and value holders captured when the listener was built. All logic lives in
 * that handler; this class only carries its arguments.
 */
package com.lornetro.qibladirection.fragments

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.internal.Ref

class CompasssFragmentClickListener(
    private val flag: Ref.BooleanRef,
    private val fragment: CompasssFragment,
    private val cityInput: AutoCompleteTextView,
    private val iconView: ImageView,
    private val layout: ConstraintLayout,
    private val titleView: TextView,
    private val subtitleView: TextView,
    private val latitudeRef: Ref.DoubleRef,
    private val longitudeRef: Ref.DoubleRef,
    private val cityNameRef: Ref.ObjectRef<String?>,
    private val timezoneRef: Ref.ObjectRef<String?>,
    private val addressRef: Ref.ObjectRef<String?>,
    private val summaryView: TextView,
) : View.OnClickListener {
    override fun onClick(clickedView: View) {
        CompasssFragment.handleCompassClick(
            flag = flag,
            fragment = fragment,
            cityInput = cityInput,
            iconView = iconView,
            layout = layout,
            titleView = titleView,
            subtitleView = subtitleView,
            latitudeRef = latitudeRef,
            longitudeRef = longitudeRef,
            cityNameRef = cityNameRef,
            timezoneRef = timezoneRef,
            addressRef = addressRef,
            summaryView = summaryView,
            clickedView = clickedView,
        )
    }
}
