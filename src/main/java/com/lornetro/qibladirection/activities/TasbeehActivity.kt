/*
 * The screen loads the tasbeeh by id from the view model, or uses an empty model carrying that id.
 * The count, target, total and rounds live in fields. Taps go through count(), and showCount()
 * redraws all three labels after each change. Saved progress is restored only when isTasbeeh is
 * true and the id matches the last one saved. onPause writes the state back every time, along with
 * the id and the savedRecent flag.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.helper.FontManager
import com.lornetro.qibladirection.models.TasbeehModel
import com.lornetro.qibladirection.prefrences.SharedPrefences
import com.lornetro.qibladirection.viewmodels.MainViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Counts one tasbeeh (extra "id") up to its target; each time the target is reached a round is
 * added and the next tap starts again from 1. The progress is saved as the recent tasbeeh that
 * TasbeehList offers; "isTasbeeh" true resumes it.
 */
class TasbeehActivity : BaseClass() {
    val mainViewModel: MainViewModel by viewModel()
    val sharedPref: SharedPrefences by inject()
    val fontManager: FontManager by inject()
    /**
     * Replaced in onCreate by the loaded or fallback model.
     */
    private var tasbeeh = TasbeehModel()
    /**
     * Position within the current round, from 0 up to target.
     */
    private var count = 0
    /**
     * Used only when the model's own count is not positive and no saved state is restored.
     */
    private var target = 33
    /**
     * Every tap since the last reset, across all rounds.
     */
    private var total = 0
    /**
     * Completed rounds since the last reset.
     */
    private var rounds = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasbeeh)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val id = intent.getIntExtra("id", 0)
        tasbeeh = mainViewModel.loadTasbeehList().firstOrNull { it.id == id } ?: TasbeehModel(id)
        // The model's count is the tasbeeh's own target.
        if (tasbeeh.count > 0) target = tasbeeh.count
        // Progress saved for a different tasbeeh is ignored, so that tasbeeh starts at 0 with its
        // own target.
        if (intent.getBooleanExtra("isTasbeeh", false) && id == sharedPref.lastTasbeehID) {
            // The count is stored as a string, and text that does not parse becomes 0.
            count = sharedPref.savedTasbeehCountValue.toIntOrNull() ?: 0
            // The saved target overrides the model's target.
            target = sharedPref.countMode
            rounds = sharedPref.savedTotalTasbeehCount
            total = sharedPref.savedTotalReadTasbeehCount
        }
        findViewById<TextView>(R.id.tvTasbeehArabic).typeface = fontManager.getFaceArabic3()
        findViewById<TextView>(R.id.tvTasbeehArabic).text = tasbeeh.tasbeehArabic
        findViewById<TextView>(R.id.tvTasbeehEng).text = tasbeeh.tasbeehEng
        findViewById<TextView>(R.id.tvTranslation).text = tasbeeh.translation
        findViewById<View>(R.id.layoutCounter).setOnClickListener { count() }
        // Clears count, rounds and total but keeps the chosen target.
        findViewById<View>(R.id.btnReset).setOnClickListener {
            count = 0
            rounds = 0
            total = 0
            showCount()
        }
        findViewById<View>(R.id.tvTarget).setOnClickListener { chooseTarget() }
        showCount()
    }

    private fun count() {
        // With a target of 33, the 33rd tap shows 33 and the 34th wraps to 0, then increments to
        // 1. The >= also catches a restored count above the target.
        if (count >= target) count = 0
        count++
        total++
        if (count == target) rounds++
        showCount()
    }

    private fun chooseTarget() {
        // The model's own target comes first. Non-positive values are dropped, and distinct
        // removes a repeat, so a model count of 33 gives 33, 99, 100, 1000.
        val targets = listOf(tasbeeh.count, 33, 99, 100, 1000).filter { it > 0 }.distinct()
        AlertDialog.Builder(this)
            .setTitle(R.string.target)
            .setItems(targets.map { it.toString() }.toTypedArray()) { _, which ->
                target = targets[which]
                // A new target restarts the current round but keeps total and rounds.
                count = 0
                showCount()
            }
            .show()
    }

    private fun showCount() {
        findViewById<TextView>(R.id.tvCount).text = count.toString()
        findViewById<TextView>(R.id.tvTarget).text = "${getString(R.string.target)}: $target"
        findViewById<TextView>(R.id.tvTotal).text = "${getString(R.string.total)}: $total   ${getString(R.string.rounds)}: $rounds"
    }

    /**
     * Runs on every pause, so switching apps also records progress. savedRecent marks that a
     * recent tasbeeh exists.
     */
    override fun onPause() {
        super.onPause()
        sharedPref.saveTasbeehTitle(tasbeeh.tasbeehEng)
        sharedPref.countMode = target
        // Stored as a string to match the toIntOrNull read on restore.
        sharedPref.saveTasbeehCountValue(count.toString())
        sharedPref.savedTotalTasbeehCount = rounds
        sharedPref.savedTotalReadTasbeehCount = total
        sharedPref.lastTasbeehID = tasbeeh.id
        sharedPref.savedRecent = true
    }
}
