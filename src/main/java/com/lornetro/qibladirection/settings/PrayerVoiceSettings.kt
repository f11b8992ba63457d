/*
 * Builds one list row for each entry of arr_prayer_names, with the row's text taken from
 * arr_adhan_sound_options through optionOf. Tapping a row opens a single-choice dialog that is
 * preselected with the stored option. The chosen index is written back under that prayer's key,
 * the row's text is updated, and only that row is redrawn. The row position k indexes both the
 * prayer names array and alarmPrefs.alarmPrayerVoicesArray, so the two must line up.
 */
package com.lornetro.qibladirection.settings

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.PrayerVoiceAdapter
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.PrayerVoiceItem
import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import org.koin.android.ext.android.inject

/**
 * The alarm sound of each prayer: silent, default tone or one of the adhans (option 0, 1, 2..),
 * stored per prayer in AlarmSharedPrefrences.alarmPrayerVoicesArray. Unset shows as default tone.
 */
class PrayerVoiceSettings : BaseClass() {

    private val alarmPrefs: AlarmSharedPrefrences by inject()
    private val items = ArrayList<PrayerVoiceItem>()
    private lateinit var adapter: PrayerVoiceAdapter
    private lateinit var options: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_option_list)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.adhan_voice)
        findViewById<ImageView>(R.id.backbtn).setOnClickListener { finish() }
        options = resources.getStringArray(R.array.arr_adhan_sound_options)
        val names = resources.getStringArray(R.array.arr_prayer_names)
        // optionOf(k) must be a valid index into options, and alarmPrayerVoicesArray needs at
        // least as many keys as there are prayer names.
        for (k in names.indices) items.add(PrayerVoiceItem(names[k], options[optionOf(k)]))
        adapter = PrayerVoiceAdapter(items, object : SimpleClickListener {
            override fun onItemClicked(position: Int) = showVoiceDialog(position)
        })
        val list = findViewById<RecyclerView>(R.id.rvOptions)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    /**
     * A negative stored index, meaning unset, becomes 1: -1 gives options[1]; a stored 3 gives
     * options[3].
     */
    private fun optionOf(k: Int) = alarmPrefs.getAlarmOptionIndex(alarmPrefs.alarmPrayerVoicesArray[k]).let { if (it < 0) 1 else it }

    private fun showVoiceDialog(position: Int) {
        AlertDialog.Builder(this)
            .setTitle(items[position].prayerName)
            .setSingleChoiceItems(options, optionOf(position)) { dialog, which ->
                alarmPrefs.setAlarmOptionIndex(alarmPrefs.alarmPrayerVoicesArray[position], which)
                // The model is changed before notifyItemChanged, so the rebound row shows the new
                // text.
                items[position].prayerVoice = options[which]
                adapter.notifyItemChanged(position)
                // The dialog closes on the first tap; no confirm button is needed.
                dialog.dismiss()
            }
            .show()
    }
}
