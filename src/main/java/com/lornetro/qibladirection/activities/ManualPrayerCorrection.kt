/*
 * Loads one correction per prayer name from PrayerTimePrefrences into a list shown by
 * ManualCorrectionAdapter. A tapped row opens a NumberPicker dialog. On OK the value is saved,
 * that row is redrawn, and RESULT_OK is set for the caller. Cancel changes nothing.
 */
package com.lornetro.qibladirection.activities

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.ManualCorrectionAdapter
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.ManualPrayerCorrectionItem
import com.lornetro.qibladirection.prefrences.PrayerTimePrefrences
import org.koin.android.ext.android.inject

/** Minutes added to each of the six prayer times; a row opens a picker of -MAX..+MAX minutes. */
class ManualPrayerCorrection : BaseClass() {

    private val prayerTimePrefrences: PrayerTimePrefrences by inject()
    private val items = ArrayList<ManualPrayerCorrectionItem>()
    private lateinit var adapter: ManualCorrectionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_option_list)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.manual_corrections)
        findViewById<ImageView>(R.id.backbtn).setOnClickListener { finish() }
        val names = resources.getStringArray(R.array.arr_prayer_names)
        val corrections = prayerTimePrefrences.getCorrections()
        // Names and corrections are paired by index. getCorrections must return at least as many
        // values as arr_prayer_names has names.
        for (k in names.indices) items.add(ManualPrayerCorrectionItem(names[k], corrections[k]))
        adapter = ManualCorrectionAdapter(items, object : SimpleClickListener {
            override fun onItemClicked(position: Int) = showCorrectionDialog(position)
        })
        val list = findViewById<RecyclerView>(R.id.rvOptions)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    private fun showCorrectionDialog(position: Int) {
        val picker = NumberPicker(this)
        // NumberPicker cannot hold negative values, so it runs 0..2*MAX and shows labels shifted
        // by -MAX. With MAX 60, value 0 shows "-60", 60 shows "0" and 120 shows "60".
        picker.minValue = 0
        picker.maxValue = 2 * MAX
        picker.displayedValues = Array(2 * MAX + 1) { (it - MAX).toString() }
        // The stored minutes are shifted the same way: a correction of -5 selects picker value 55.
        picker.value = items[position].correction + MAX
        AlertDialog.Builder(this)
            .setTitle(items[position].correctionName)
            .setView(picker)
            .setPositiveButton(getString(R.string.okay)) { _, _ -> setCorrection(position, picker.value - MAX) }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Writes the preference first, then updates the row's model and redraws only that row. Once
     * any correction is saved, the result stays RESULT_OK even if later dialogs are cancelled.
     */
    fun setCorrection(position: Int, minutes: Int) {
        prayerTimePrefrences.setCorrection(position, minutes)
        items[position].correction = minutes
        adapter.notifyItemChanged(position)
        setResult(Activity.RESULT_OK)
    }

    companion object {
        const val MAX = 60
    }
}
