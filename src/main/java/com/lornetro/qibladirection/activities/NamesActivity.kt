/*
 * Shows the names list and drives the shared MediaPlayerManager obtained from the view model. A
 * Runnable on the main looper refreshes the seek bar, the time label and the highlighted name
 * every 200 ms while audio plays. Tapping play pauses, resumes, asks for the download, or starts
 * the downloaded file, checked in that order. Leaving the screen stops the refresh, releases the
 * player and resets the highlighted index.
 */
package com.lornetro.qibladirection.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.NamesAdapter
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.services.ServiceDownloadNames
import com.lornetro.qibladirection.viewmodels.NinetyNineNameVModel
import java.io.File
import org.koin.android.ext.android.inject

/**
 * The 99 Names with the recitation player: play/pause, a seek bar, and the name being recited
 * highlighted from R.array.allah_name_time. A tap on a name opens NamesDetails.
 */
class NamesActivity : BaseClass() {
    val viewModel: NinetyNineNameVModel by inject()
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var adapter: NamesAdapter
    private val namesList by lazy { findViewById<RecyclerView>(R.id.namesList) }
    private val ivPlay by lazy { findViewById<ImageView>(R.id.ivPlay) }
    private val seekBar by lazy { findViewById<SeekBar>(R.id.seekBar) }
    private val tvTime by lazy { findViewById<TextView>(R.id.tvTime) }

    /**
     * Each run reads position and duration fresh. With no player, both read as 0, so the bar shows
     * whatever getProgressPercentage gives for 0 of 0.
     */
    private val progress = object : Runnable {
        override fun run() {
            val player = viewModel.getMpManager()
            val current = player.currentPosition()
            seekBar.progress = viewModel.getProgressPercentage(current.toLong(), player.duration().toLong())
            tvTime.text = "${time(current)} / ${time(player.duration())}"
            // With start times in ascending order, the highlighted name is the last one whose
            // start has passed. For starts 0, 4000 and 9000 ms at position 5000, the index is 1.
            // Before the first start the index is -1 and the highlight is left alone.
            val index = viewModel.nameTiming.indexOfLast { it <= current }
            if (index != viewModel.currentPosition && index >= 0) {
                viewModel.currentPosition = index
                adapter.hilightListItem(index)
                namesList.scrollToPosition(index)
            }
            // Rescheduling only while playing lets the loop end by itself after a pause or on
            // completion.
            if (player.isPlaying()) handler.postDelayed(this, 200)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_names)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        adapter = NamesAdapter(viewModel.addData())
        adapter.setClickListener(object : SimpleClickListener {
            override fun onItemClicked(position: Int) {
                startActivity(Intent(this@NamesActivity, NamesDetails::class.java).putExtra("pos", position))
            }
        })
        namesList.layoutManager = LinearLayoutManager(this)
        namesList.adapter = adapter

        ivPlay.setOnClickListener { togglePlay() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, value: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {
                val player = viewModel.getMpManager()
                // The view model turns the bar's value back into milliseconds. Running progress at
                // once updates the label and highlight without waiting for the next tick.
                player.seekTo(viewModel.progressToTimer(bar.progress, player.duration()))
                progress.run()
            }
        })
    }

    private fun togglePlay() {
        val player = viewModel.getMpManager()
        // Order matters. A non-null player that is not playing is paused, so it resumes instead of
        // restarting. Only with no player is the file checked, and then either the download dialog
        // opens or playback begins. The completion callback only resets the icon.
        when {
            player.isPlaying() -> player.pause()
            player.mediaPlayer != null -> player.resume()
            !namesAudio(this).exists() -> startActivity(Intent(this, DownloadDialogNames::class.java))
            else -> player.play(namesAudio(this).path) { ivPlay.setImageResource(R.drawable.ic_play) }
        }
        // If play() fails, it releases its player and leaves mediaPlayer null, so the icon stays
        // on play.
        ivPlay.setImageResource(if (player.isPlaying()) R.drawable.ic_pause else R.drawable.ic_play)
        // Clearing pending callbacks before the direct run keeps a single refresh loop instead of
        // stacking one per tap.
        handler.removeCallbacks(progress)
        progress.run()
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(progress)
        // Releasing the shared player here ends the recitation whenever the screen stops being
        // visible, including when NamesDetails opens on top. Resetting currentPosition to -1 lets
        // the next highlight apply even to index 0.
        viewModel.getMpManager().stop()
        viewModel.currentPosition = -1
        ivPlay.setImageResource(R.drawable.ic_play)
    }

    companion object {
        /** The downloaded recitation of the names. */
        fun namesAudio(context: Context) = File(ServiceDownloadNames.namesFolder(context), ServiceDownloadNames.AUDIO_FILE)

        /**
         * Formats minutes and two-digit seconds: 125000 ms gives "2:05".
         */
        fun time(millis: Int) = "%d:%02d".format(millis / 60000, millis / 1000 % 60)
    }
}
