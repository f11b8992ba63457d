/*
 * Lists the calculation method names as a single-choice list with the stored index preselected.
 * Each tap stores the tapped position at once and reports RESULT_OK to the caller. The screen
 * stays open until the back button is pressed.
 */
package com.lornetro.qibladirection.activities

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.SinglItem
import com.lornetro.qibladirection.adapters.SingleOptionAdapter
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.prefrences.PrayerTimePrefrences
import org.koin.android.ext.android.inject

/** Chooses the prayer-time calculation method (array_calculation_methods_new); a tap saves it. */
class SettingCalculationMethod : BaseClass() {

    private val prayerTimePrefrences: PrayerTimePrefrences by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_option_list)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.calculation_method)
        findViewById<ImageView>(R.id.backbtn).setOnClickListener { finish() }
        // A row's position in this list is the index that gets stored, so the array's order must
        // match whatever reads the index back.
        val items = resources.getStringArray(R.array.array_calculation_methods_new).mapTo(ArrayList()) { SinglItem(it) }
        val list = findViewById<RecyclerView>(R.id.rvOptions)
        list.layoutManager = LinearLayoutManager(this)
        // The stored index is passed so the adapter can mark the current choice when the screen
        // opens.
        list.adapter = SingleOptionAdapter(prayerTimePrefrences.getCalculationMethodIndex(), items, object : SimpleClickListener {
            override fun onItemClicked(position: Int) {
                prayerTimePrefrences.setCalculationMethodIndex(position)
                // The result is set on every tap, even when the current choice is tapped again.
                // finish is not called, so the user can keep changing the choice.
                setResult(Activity.RESULT_OK)
            }
        })
    }
}
