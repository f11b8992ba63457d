/*
 * Plays a bundled recitation with a MediaPlayer and keeps a RecyclerView of ayahs highlighted in
 * step with the audio, and may also load a native or banner ad into a container. Audio position is
 * matched to rows through the start times in timeAyat. While playback runs, a Runnable keeps
 * reposting itself on the main Handler and calls focusOnView, which highlights the row and moves
 * itemPosition forward once the player passes that ayah's start time. The play, stop, previous,
 * next, repeat and row-tap handlers all change itemPosition, rowClick, isRepeat and the companion
 * isPlaying flag, so these must stay in step with the player's real state. initializeAudios
 * creates the player that the buttons use, and the back, up, toolbar and destroy paths stop and
 * release it.
 */
package com.lornetro.qibladirection.activities

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.AyatulKursiAdapter
import com.lornetro.qibladirection.adsutils.checkArrayBounds
import com.lornetro.qibladirection.adsutils.getNativeAdObject
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.populateAdmobNativeAdView
import com.lornetro.qibladirection.adsutils.showOnlyTimeBasedInterstitial
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import org.jetbrains.anko.share
import org.koin.androidx.viewmodel.ext.android.viewModel

class Ayatulkursi : BaseClass(), MediaPlayer.OnCompletionListener {
    private val layoutShimmer by lazy { findViewById<com.facebook.shimmer.ShimmerFrameLayout>(R.id.layoutShimmer) }
    private val ayatulKursiAdContainer by lazy { findViewById<android.widget.FrameLayout>(R.id.ayatulKursiAdContainer) }

    // Start time in milliseconds of each ayah in the recitation
    val timeAyat = intArrayOf(0, 3800, 8000, 11800, 15300, 20000, 24300, 30900, 34400, 37300, 60000)
    var recyclerView: RecyclerView? = null
    var customAdapter: AyatulKursiAdapter? = null
    /**
     * Index into timeAyat. During playback it points at the ayah whose start time focusOnView is
     * waiting for, so it runs one ahead of the highlighted row.
     */
    var itemPosition = 0
    private var mp: MediaPlayer? = null

    var isRepeat = false
    /**
     * Set when a row is tapped while nothing is playing, so that the next onPlayClick seeks to
     * that row's start instead of resuming.
     */
    var rowClick = false
    /**
     * Created on the activity's thread, so the posted runnable runs on the main thread, where it
     * can update views.
     */
    private val handler = Handler()

    val genericViewModel: GenericViewModel by viewModel()
    var btnForward: ImageView? = null
    var btnPrevious: ImageView? = null
    var btnStop: ImageView? = null
    var btnPlay: ImageView? = null
    var btnRepeat: ImageView? = null
    var btnShare: ImageView? = null

    /**
     * Reposting with zero delay makes focusOnView run on every pass of the main loop until
     * removeCallbacks is called in onPlayClick, reset, onCompletion or onDestroy.
     */
    private val sendUpdatesToUI: Runnable = object : Runnable {
        override fun run() {
            focusOnView()
            handler.postDelayed(this, 0)
        }
    }
    val TAG = "AyatulKursi_Event"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ayatulkursi)
        ExtFunctions.printLog(TAG, "Ayat-ul-Kursi Screen Displayed")

        val toolbar = findViewById<Toolbar>(R.id.ayatTulKursiToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Stops and releases the player before leaving, the same way onBackPressed does, and
        // finishes only from the interstitial's callback.
        toolbar?.setNavigationOnClickListener { view: View? ->
            if (mp != null) {
                mp!!.stop()
                mp!!.seekTo(0)
                isPlaying = false
                mp!!.release()
                mp = null
                isRepeat = false
            }

            showOnlyTimeBasedInterstitial(this){
                finish()
            }
        }
        initialization()
        recyclerView = findViewById(R.id.recyclerView)
        customAdapter = AyatulKursiAdapter(applicationContext,
            object : SimpleClickListener {
                override fun onItemClicked(pos: Int) {

                    // The row position also indexes timeAyat, so tapping row 3 seeks to 11800 ms.
                    itemPosition = pos

                    val time = timeAyat[itemPosition]

                    if (mp != null && mp?.isPlaying == true) {

                        recyclerView?.smoothScrollToPosition(itemPosition)
                        customAdapter?.notifyDataSetChanged()

                            // The seek only happens during playback. When paused, the row is
                            // kept for the next play.
                            mp?.seekTo(time)
                            mp?.start()

                    } else {
                        rowClick = true
                    }

                }
            })

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.ayat_ul_kursi)

        initializeAudios()

        // initializeAudios has just set itemPosition to 0, so the buttons start in the first-ayah
        // state with previous disabled.
        if (itemPosition == 0) {
            btnPrevious?.setImageResource(R.drawable.ic_previous_disbled)
            btnForward?.setImageResource(R.drawable.ic_forward)
        }
        recyclerView?.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.VERTICAL, false)
        recyclerView?.adapter = customAdapter
        recyclerView?.setHasFixedSize(true)

        // If the remote config is null, neither the shimmer nor the ad container is touched.
        val remoteConfigModel = genericViewModel.repository.getRemoteConfigModel()

        if (remoteConfigModel != null) {
            val ayatulKursiNative = remoteConfigModel.ayatulKursiNative
            if (!genericViewModel.isAutoAdsRemoved() && ayatulKursiNative.show) {
                // The shimmer stands in for the ad until the request answers.
                layoutShimmer?.visibility = View.VISIBLE
                layoutShimmer?.startShimmer()
                ayatulKursiAdContainer.visibility = View.VISIBLE
                // The callback receives a NativeAd, a banner AdView or null. On null, both the
                // shimmer and the container are hidden. The last lambda does nothing.
                getNativeAdObject(this,
                    "AyatUlKursiNativeBanner",
                    0,
                    getString(R.string.nativeAdAyatzUlKursi),
                    "",
                    0,
                    { ad ->
                        ad?.let {
                            when (it) {
                                is NativeAd -> {

                                    layoutShimmer?.visibility = View.GONE
                                    layoutShimmer?.stopShimmer()
                                    val adView =
                                        LayoutInflater.from(applicationContext)
                                            .inflate(R.layout.admob_native_medium, null) as NativeAdView
                                    populateAdmobNativeAdView(it, adView, ayatulKursiAdContainer)
                                    ayatulKursiAdContainer.visibility= View.VISIBLE
                                }
                                is AdView -> {
                                    // A banner AdView is added as is, and the shimmer is hidden.
                                    layoutShimmer?.visibility = View.GONE
                                    layoutShimmer?.stopShimmer()
                                    ayatulKursiAdContainer.addView(it)
                                }
                            }
                        } ?: run {
                            layoutShimmer?.visibility = View.GONE
                            layoutShimmer?.stopShimmer()
                            ayatulKursiAdContainer.visibility = View.GONE
                        }
                    },{})
            }else{
                ayatulKursiAdContainer.visibility = View.GONE
            }
        }
    }

    private fun initialization() {

        btnPlay = findViewById(R.id.btnPlay)
        btnForward = findViewById(R.id.btnForword)
        btnPrevious = findViewById(R.id.btnPlayPrevious)
        btnStop = findViewById(R.id.btnStop)
        btnRepeat = findViewById(R.id.btnRepeat)
        btnShare = findViewById(R.id.btnShareAyat)

        btnPrevious?.setOnClickListener{onPreviousClick(it)}
        btnForward?.setOnClickListener{onNextClick(it)}
        
        // Only flips isRepeat and the icon. onCompletion reads the flag to decide whether to
        // replay.
        btnRepeat?.setOnClickListener {
            if (isRepeat) {
                isRepeat = false
                ExtFunctions.showLongToast(this, getString(R.string.repeat_disable))
                btnRepeat?.setImageResource(R.drawable.ic_repeat_disabled)
            } else {
                isRepeat = true
                ExtFunctions.showLongToast(this, getString(R.string.repeat_enable))
                btnRepeat?.setImageResource(R.drawable.ic_repeat)
            }
        }

    }

    /**
     * Acts as a toggle. If audio is playing, or there is no player, it pauses, stops the update
     * runnable and returns. Otherwise it starts either from a tapped row or from where the player
     * stopped, then starts the runnable.
     */
    fun onPlayClick(view: View?) {
        // isPlaying lives in the companion, so it is shared across instances rather than tied to
        // this player.
        if (isPlaying || mp == null) {
            handler.removeCallbacks(sendUpdatesToUI)
            if (mp?.isPlaying == true) {
                mp!!.pause()
                btnPlay?.setImageResource(R.drawable.ic_play)
            }
            isPlaying = false
            return
        }
        isPlaying = true
        if (rowClick) {
            rowClick = false
            mp!!.seekTo(timeAyat[itemPosition])
            mp!!.start()
            recyclerView?.smoothScrollToPosition(itemPosition)
            customAdapter?.updateSelectedView(itemPosition)
            customAdapter?.notifyDataSetChanged()

            // Moves itemPosition on to the next ayah, so focusOnView waits for that ayah's start.
            // For example, tapping row 2 makes it wait for 11800 ms.
            itemPosition++

            btnPlay?.setImageResource(R.drawable.ic_pause)
            btnStop?.setImageResource(R.drawable.ic_stop)
        } else {
            mp!!.start()
            btnPlay?.setImageResource(R.drawable.ic_pause)
            btnStop?.setImageResource(R.drawable.ic_stop)
        }
        // Removing the runnable before posting it keeps a single copy in the queue, even when play
        // is pressed again.
        handler.removeCallbacks(sendUpdatesToUI)
        handler.postDelayed(sendUpdatesToUI, 0)
    }

    /**
     * Frees any existing player and rewinds itemPosition, then builds a player from the raw
     * resource looked up by name. If the lookup fails, mp stays a bare MediaPlayer with no data
     * source and no completion listener.
     */
    private fun initializeAudios() {
        if (mp != null) {
            mp!!.pause()
            mp!!.seekTo(0)
            mp!!.release()
            mp = null
        }
        itemPosition = 0
        mp = MediaPlayer()
        val resID = resources.getIdentifier("reciter_1", "raw", packageName)

        if (resID <= 0) {
            return
        }

        // Releases the placeholder player before replacing it. MediaPlayer.create returns null if
        // it cannot prepare, which leaves mp null.
        mp?.release()
        mp = MediaPlayer.create(this, resID)
        mp?.setOnCompletionListener(this)


    }

    fun onStopClicked(view: View?) {
        reset();
        btnPlay?.setImageResource(R.drawable.ic_play)

    }

    /**
     * Rewinds without releasing the player, so play can start again from the beginning. It also
     * stops the UI runnable and resets the button icons to the first ayah.
     */
    fun reset() {
        handler.removeCallbacks(sendUpdatesToUI)
        if (mp != null) {
            if (mp!!.isPlaying) {
                mp!!.pause()
            }
            mp!!.seekTo(0)
        }
        itemPosition = 0
        isPlaying = false
        btnPrevious?.setImageResource(R.drawable.ic_previous_disbled)
        btnForward?.setImageResource(R.drawable.ic_forward)
    }

    // *******************on click share Ayat al Kursi Functionality**************************//
    fun onClickShareAyatalKursi(view: View?) {
        // Builds the shared text from every ayah, then a single "." line, then every translation,
        // each followed by a blank line, and ends with fixed promotional text that Anko's share
        // hands to the system chooser.
        val stringBuilder_ayat = StringBuilder()
        for (i in AyatulKursiAdapter.ayahArray.indices) {
            stringBuilder_ayat.append(AyatulKursiAdapter.ayahArray[i]).append("\n\n")
        }
        stringBuilder_ayat.append(".\n")
        for (i in AyatulKursiAdapter.ayahTranslation.indices) {
            stringBuilder_ayat.append(AyatulKursiAdapter.ayahTranslation[i]).append("\n\n")
        }

        stringBuilder_ayat.append("Learn how to recite Ayatul Kursi with tajweed from the Ayatul Kursi App.")
        stringBuilder_ayat.append("\n")
        stringBuilder_ayat.append("Take a look at this wonderful Islamic App to learn Ayatul Kursi with tajweed accent for free. Download here:")
        stringBuilder_ayat.append(" https://play.google.com/store/apps/details?id=com.example.recitation")
        val mAyaTul_kursi_share = stringBuilder_ayat.toString()
        share(mAyaTul_kursi_share, "Ayatul Kursi")
    }

    /**
     * Highlights row itemPosition once playback passes its start time, then advances the index.
     * For example, at 12000 ms with itemPosition 3 (11800), row 3 is selected and itemPosition
     * becomes 4, which waits for 15300.
     */
    private fun focusOnView() {
        if (mp != null && checkArrayBounds(timeAyat, itemPosition)) {

            // Runs on every tick. Until the next start time is reached, this check fails and
            // nothing changes.
            if (mp!!.currentPosition >= timeAyat[itemPosition]) {
                recyclerView?.smoothScrollToPosition(itemPosition)
                customAdapter?.updateSelectedView(itemPosition)
                customAdapter?.notifyDataSetChanged()
                if (mp!!.isPlaying) {
                    // Index 10 (60000) is the last entry and is never passed. Once playback
                    // reaches it, row 10 is reselected on every tick.
                    if (itemPosition != timeAyat.size - 1) {
                        if (itemPosition == 0) {
                            btnPrevious?.setImageResource(R.drawable.ic_previous_disbled)
                        } else {
                            btnPrevious?.setImageResource(R.drawable.ic_previouss)
                        }
                        itemPosition++
                        if (itemPosition == timeAyat.size - 1) {
                            findViewById<ImageButton>(R.id.btnForword)?.setImageResource(R.drawable.ic_forword_disabled)
                        } else {
                            findViewById<ImageButton>(R.id.btnForword)?.setImageResource(R.drawable.ic_forward)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the list to row 0 and stops the runnable. With repeat on, it replays through the
     * play button: isPlaying is false and mp still exists, so onPlayClick's start path runs, and a
     * completed MediaPlayer restarts from the beginning.
     */
    override fun onCompletion(mp: MediaPlayer) {
        btnPlay?.setImageResource(R.drawable.ic_play)
        itemPosition = 0
        customAdapter?.updateSelectedView(0)
        recyclerView?.smoothScrollToPosition(itemPosition)
        customAdapter?.notifyDataSetChanged()
        isPlaying = false
        handler.removeCallbacks(sendUpdatesToUI)
        if (isRepeat) {
            btnPlay?.callOnClick()
        } else {
            reset()
        }
    }


    /**
     * Same teardown as onBackPressed, but finishes right away without the interstitial.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (mp != null) {
            mp!!.stop()
            mp!!.seekTo(0)
            isPlaying = false
            mp!!.release()
            mp = null
            isRepeat = false
        }
        finish()
        return true
    }

    override fun onBackPressed() {
        if (mp != null) {
            mp!!.stop()
            mp!!.seekTo(0)
            isPlaying = false
            mp!!.release()
            mp = null
            isRepeat = false
        }
        finish()
    }

    /**
     * Removes the runnable, because otherwise the Handler would keep calling focusOnView after the
     * views are gone. Unlike the back paths, it does not clear isRepeat.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(sendUpdatesToUI)
        if (mp != null) {
            mp!!.stop()
            mp!!.seekTo(0)
            isPlaying = false
            mp!!.release()
            mp = null
        }
        finish()
    }

    /**
     * Throttled through the singleClick flag and isSingleClick(1000). The seek happens only if the
     * target start time is earlier than the current position.
     */
    private fun onPreviousClick(view: View?) {
        if (!singleClick) {
            isSingleClick(1000)
            if (mp != null && mp!!.isPlaying) {
                if (itemPosition > 0) {
                    // itemPosition already points one past the ayah being heard, so stepping back
                    // 2 lands on the previous ayah. For example, while in ayah 4 (itemPosition 5)
                    // it goes to 3. At 1 a single step reaches ayah 0.
                    itemPosition = itemPosition - if (itemPosition <= 1) 1 else 2
                }
            }
            // When not playing, itemPosition is unchanged, so this seeks only if that row's start
            // is behind the current position.
            val time = timeAyat[itemPosition]
            if (mp != null && time < mp!!.currentPosition) {
                recyclerView?.smoothScrollToPosition(itemPosition)
                customAdapter?.notifyDataSetChanged()
                mp!!.seekTo(timeAyat[itemPosition])
                mp!!.start()
            }
        }
    }

    /**
     * Because itemPosition already names the next ayah, seeking to its start skips ahead. This
     * happens only while playing, only if that start is still ahead, and only if the index is 9 or
     * lower. For example, at 5000 ms with itemPosition 2, it jumps to 8000.
     */
    private fun onNextClick(view: View?) {
        if (!singleClick) {
            isSingleClick(1000)
            val time = timeAyat[itemPosition]
            if (mp!!.currentPosition <= time && itemPosition <= 9) {
                if (mp!!.isPlaying) {
                    recyclerView?.smoothScrollToPosition(itemPosition)
                    customAdapter?.notifyDataSetChanged()
                    mp!!.seekTo(time)
                    mp!!.start()
                }
            }
        }
    }

    /**
     * Pauses through the play button, so onPlayClick's pause path keeps the icon, isPlaying and
     * the runnable in step with the player.
     */
    override fun onPause() {
        if (mp != null) {
            if (mp!!.isPlaying) {
                btnPlay?.performClick()
            }
        }
        super.onPause()
    }

    companion object {
        /**
         * Shared by every instance and survives the activity. The teardown paths and reset set it
         * back to false.
         */
        var isPlaying = false
    }
}
