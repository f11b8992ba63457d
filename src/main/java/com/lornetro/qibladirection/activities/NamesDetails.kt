/*
 * Shows one name from the view model's namesData at index pos, with buttons to step to its
 * neighbours, and plays only that name's part of a shared recitation file. playName seeks the
 * player to nameTiming[pos] and posts the stopAtNext loop on the main-thread handler. That loop
 * checks every 100 ms and pauses the player once its position reaches nameTiming[pos + 1].
 * showName pauses the player whenever the shown name changes, and onStop cancels the loop and
 * stops the player.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.viewmodels.NinetyNineNameVModel
import org.koin.android.ext.android.inject

/** One of the 99 Names (extra "pos", 0-based) with previous/next and the recitation of that name alone. */
class NamesDetails : BaseClass() {
    val viewModel: NinetyNineNameVModel by inject()
    private val handler = Handler(Looper.getMainLooper())
    private var pos = 0
    private val ivPlay by lazy { findViewById<ImageView>(R.id.ivPlay) }

    /** Pauses the recitation once it reaches the next name's timestamp. */
    private val stopAtNext = object : Runnable {
        override fun run() {
            val player = viewModel.getMpManager()
            // The last name has no next timestamp, so end becomes Int.MAX_VALUE and the recitation
            // runs until the player stops by itself.
            val end = viewModel.nameTiming.getOrNull(pos + 1) ?: Int.MAX_VALUE
            if (player.isPlaying() && player.currentPosition() >= end) player.pause()
            // The loop reposts itself only while the player is playing. Once the player is paused,
            // whether by this check or by showName, the play icon comes back and polling ends.
            if (player.isPlaying()) handler.postDelayed(this, 100) else ivPlay.setImageResource(R.drawable.ic_play)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_names_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        viewModel.addData()
        // addData runs before namesData.size is read for the clamp. An out-of-range extra is
        // pulled into range: with 99 names, a pos of 120 becomes 98 and -3 becomes 0.
        pos = intent.getIntExtra("pos", 0).coerceIn(0, viewModel.namesData.size - 1)
        findViewById<ImageView>(R.id.ivPrevious).setOnClickListener { if (pos > 0) showName(pos - 1) }
        findViewById<ImageView>(R.id.ivNext).setOnClickListener { if (pos < viewModel.namesData.size - 1) showName(pos + 1) }
        ivPlay.setOnClickListener { playName() }
        showName(pos)
    }

    private fun showName(position: Int) {
        pos = position
        val name = viewModel.namesData[position]
        findViewById<TextView>(R.id.tvNumber).text = getString(R.string.name_no, position + 1)
        findViewById<TextView>(R.id.tvArabicName).text = name.arabic
        findViewById<TextView>(R.id.tvName).text = name.eng
        findViewById<TextView>(R.id.tvMeaning).text = name.meaning
        // Switching names pauses any recitation in progress. On its next tick, stopAtNext sees the
        // player idle and resets the icon.
        viewModel.getMpManager().pause()
    }

    /** Plays this name: the recitation from its timestamp until the next one. */
    private fun playName() {
        val audio = NamesActivity.namesAudio(this)
        if (!audio.exists()) {
            startActivity(Intent(this, DownloadDialogNames::class.java))
            return
        }
        val player = viewModel.getMpManager()
        // The file is opened only when the manager has no player yet. Later taps reuse that player
        // and just seek.
        if (player.mediaPlayer == null) player.play(audio.path) {}
        player.seekTo(viewModel.nameTiming[pos])
        player.resume()
        ivPlay.setImageResource(R.drawable.ic_pause)
        // Removing before posting keeps a single polling loop when play is tapped several times.
        handler.removeCallbacks(stopAtNext)
        handler.postDelayed(stopAtNext, 100)
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(stopAtNext)
        viewModel.getMpManager().stop()
        ivPlay.setImageResource(R.drawable.ic_play)
    }
}
