/*
 * Loads a surah's lines from XML resources into parallel lists and shows them through the inner
 * AyahAdapter, which binds row N of every list. Arabic is always loaded; transliteration and
 * translation load only when enabled and read mode is off. loadSurah runs in onCreate, on every
 * resume and on every moveTo, so the lists follow surahNo and the current settings. togglePlay
 * pauses, resumes, starts playing the downloaded file or starts a download. play also starts
 * MyForegroundService. Notification actions arrive as local broadcasts in playerReceiver, and
 * showPlayState broadcasts the state back.
 */
package com.lornetro.qibladirection.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.dialogs.StopSignsDialogActivity
import com.lornetro.qibladirection.services.DownloaderService
import com.lornetro.qibladirection.services.MyForegroundService
import com.lornetro.qibladirection.settings.TextSettingScreen
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.viewmodels.QuranViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

/**
 * Reads one surah (extras surah_no, ayah_no = the row to show; istopic marks the row a topic points
 * at): Arabic with the chosen translation and transliteration, sizes and read mode from
 * SurhaPrefrences, a bookmark per ayah, and the surah's recitation with the notification player.
 * Rows follow XMLParser: row 0 is the bismillah except in surahs 1 and 9.
 */
class QuranReadActivity : BaseClass() {

    private val quranViewModel by viewModel<QuranViewModel>()
    private val rvAyahs by lazy { findViewById<RecyclerView>(R.id.rvAyahs) }
    private val ivPlay by lazy { findViewById<ImageView>(R.id.ivPlayRead) }
    /**
     * Other code can read which surah is shown, but only this class changes it.
     */
    var surahNo = 1
        private set
    /**
     * The row highlighted when the screen is opened from a topic. -1 means no highlight, and
     * moveTo resets it to -1.
     */
    private var markedRow = -1
    private var arabic = ArrayList<String>()
    /**
     * null hides this line in every row; the same holds for translation.
     */
    private var transliteration: List<String>? = null
    private var translation: List<String>? = null

    private val playerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_PLAY -> togglePlay()
                // Next and previous from the notification go through moveTo, which ignores surah
                // numbers outside 1..114.
                ACTION_NEXT -> moveTo(surahNo + 1)
                ACTION_PREVIOUS -> moveTo(surahNo - 1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quran_read)
        val toolbar = findViewById<Toolbar>(R.id.readToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        quranViewModel.toolbarsubTitle.observe(this) { if (it > 0) supportActionBar?.subtitle = "${getString(R.string.juz)} $it" }
        rvAyahs.layoutManager = LinearLayoutManager(this)
        rvAyahs.adapter = AyahAdapter()
        ivPlay.setOnClickListener { togglePlay() }
        findViewById<View>(R.id.ivNextRead).setOnClickListener { moveTo(surahNo + 1) }
        findViewById<View>(R.id.ivPreviousRead).setOnClickListener { moveTo(surahNo - 1) }
        val filter = IntentFilter().apply { addAction(ACTION_PLAY); addAction(ACTION_NEXT); addAction(ACTION_PREVIOUS) }
        // Registered here and unregistered in onDestroy, so notification actions reach this screen
        // for its whole life, not only while it is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(playerReceiver, filter)

        // Out-of-range extras are clamped: 0 becomes 1 and 120 becomes 114.
        surahNo = intent.getIntExtra("surah_no", 1).coerceIn(1, 114)
        val row = intent.getIntExtra("ayah_no", 0)
        // Only topic links highlight their row; other links just scroll to it.
        if (intent.getBooleanExtra("istopic", false)) markedRow = row
        loadSurah()
        // A row past the end, or an empty line in the data, gets a toast. The scroll that follows
        // is still clamped to the last row.
        if (row >= arabic.size || arabic[row].isEmpty()) {
            Toast.makeText(this, R.string.text_not_in_data, Toast.LENGTH_SHORT).show()
        }
        (rvAyahs.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(row.coerceAtMost(arabic.size - 1), 0)
    }

    override fun onResume() {
        super.onResume()
        // Text settings may have changed meanwhile.
        loadSurah()
    }

    private fun loadSurah() {
        val prefs = quranViewModel.surahPrefrences
        val readMode = prefs.isReadModeState()
        // use closes each XML parser once its list is read. Every list is read for the same
        // surahNo, so the lists stay aligned row by row.
        arabic = resources.getXml(R.xml.quran_uthmani).use { ExtFunctions.getTranslatedAyaList(it, surahNo, getString(R.string.bismillahTextArabic)) }
        transliteration = if (prefs.isTransliteration() && !readMode) resources.getXml(R.xml.transliteration).use {
            ExtFunctions.getTranslatedAyaList(it, surahNo, getString(R.string.bismillahTextTransliteration))
        } else null
        val index = prefs.getTranslationIndex()
        // Index 0 means off, and any index outside TRANSLATIONS also leaves translation null. For
        // example, index 7 reads TRANSLATIONS[7] with BISMILLAH[7].
        translation = if (index in 1 until TRANSLATIONS.size && !readMode) resources.getXml(TRANSLATIONS[index]).use {
            ExtFunctions.getTranslatedAyaList(it, surahNo, getString(BISMILLAH[index]))
        } else null
        supportActionBar?.title = resources.getStringArray(R.array.surah_names)[surahNo - 1]
        // -1 stands for no juz found, and the subtitle observer above shows only values above 0.
        quranViewModel.updateSubTitle(quranViewModel.juzDataManager.getJuzNumber(surahNo, 1)?.paraId ?: -1)
        // The adapter reads the lists directly, so a full refresh is needed after they are
        // replaced.
        rvAyahs.adapter?.notifyDataSetChanged()
    }

    /**
     * A downloaded recitation is looked for as Quran/<surah>.mp3 in the app's external files
     * directory.
     */
    private fun audioFile(surah: Int) = File(File(getExternalFilesDir(null), "Quran"), "$surah.mp3")

    private fun togglePlay() {
        val player = quranViewModel.mediaPlayerManager
        // The order matters. A live player is paused or resumed before the file is checked, so a
        // paused surah resumes where it stopped instead of starting over.
        when {
            player.isPlaying() -> player.pause()
            player.mediaPlayer != null -> player.resume()
            audioFile(surahNo).exists() -> play()
            else -> {
                // Without the file nothing plays on this tap. The download is handed to
                // DownloaderService with the surah's number and name.
                DownloaderService.download(this, quranViewModel.quranDbManager, surahNo, resources.getStringArray(R.array.surah_names)[surahNo - 1])
                Toast.makeText(this, R.string.surah_audio_downloading, Toast.LENGTH_SHORT).show()
            }
        }
        showPlayState()
    }

    private fun play() {
        val player = quranViewModel.mediaPlayerManager
        // The callback given to the manager moves on to the next surah.
        player.play(audioFile(surahNo).path) { moveTo(surahNo + 1) }
        // The player is published in Constants.mediaPlayer; moveTo and onDestroy clear it again.
        Constants.mediaPlayer = player.mediaPlayer
        // If the manager ends up with no player, the service is stopped instead of started.
        if (player.mediaPlayer == null) {
            stopService(Intent(this, MyForegroundService::class.java))
            return
        }
        // startForegroundService lets the service start from here on Android 8 and later, where
        // the service is expected to call startForeground soon after.
        ContextCompat.startForegroundService(this, Intent(this, MyForegroundService::class.java))
    }

    /** The reader's button and the notification's icon follow the player. */
    private fun showPlayState() {
        val playing = quranViewModel.mediaPlayerManager.isPlaying()
        ivPlay.setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
        // ACTION_PAUSE_STATE goes out while playing and ACTION_PLAY_STATE otherwise, matching the
        // icon on the reader's own button.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(if (playing) ACTION_PAUSE_STATE else ACTION_PLAY_STATE))
    }

    /** Shows another surah; the recitation goes on with it when its audio is downloaded. */
    fun moveTo(surah: Int) {
        // Ignoring 0 and 115 makes previous on surah 1 and next on surah 114 do nothing.
        if (surah !in 1..114) return
        val player = quranViewModel.mediaPlayerManager
        // A paused player counts here, because only the player's existence is checked. For
        // example, paused on surah 2, tapping next loads surah 3 and calls play for it if its file
        // exists.
        val wasPlaying = player.mediaPlayer != null
        player.stop()
        Constants.mediaPlayer = null
        surahNo = surah
        markedRow = -1
        loadSurah()
        rvAyahs.scrollToPosition(0)
        // When the new surah has no file, the service is stopped and nothing plays until the user
        // taps play.
        if (wasPlaying && audioFile(surah).exists()) play()
        else if (wasPlaying) stopService(Intent(this, MyForegroundService::class.java))
        showPlayState()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.quran_read_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionTextSettings -> startActivity(Intent(this, TextSettingScreen::class.java))
            R.id.actionStopSigns -> startActivity(Intent(this, StopSignsDialogActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver)
        // Playback is torn down only if a player exists; an idle manager is left alone.
        if (quranViewModel.mediaPlayerManager.mediaPlayer != null) {
            quranViewModel.mediaPlayerManager.stop()
            Constants.mediaPlayer = null
            stopService(Intent(this, MyForegroundService::class.java))
        }
        super.onDestroy()
    }

    private inner class AyahAdapter : RecyclerView.Adapter<AyahAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val tvNo: TextView = view.findViewById(R.id.tvAyahNo)
            val tvArabic: TextView = view.findViewById(R.id.tvAyahArabic)
            val tvTransliteration: TextView = view.findViewById(R.id.tvAyahTransliteration)
            val tvTranslation: TextView = view.findViewById(R.id.tvAyahTranslation)
            val ivBookmark: ImageView = view.findViewById(R.id.ivBookmarkAyah)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.row_ayah_item, parent, false))

        override fun getItemCount() = arabic.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val prefs = quranViewModel.surahPrefrences
            // Surahs 1 and 9 have no bismillah row, so their row 0 is verse 1. Elsewhere row 0 is
            // the bismillah and row N is verse N. For example, in surah 2, row 0 shows no number
            // and no bookmark icon, and row 5 shows 2:5.
            val verse = if (surahNo == 1 || surahNo == 9) position + 1 else position
            holder.tvNo.text = if (verse > 0) "$surahNo:$verse" else ""
            holder.ivBookmark.visibility = if (verse > 0) View.VISIBLE else View.GONE
            holder.tvArabic.typeface = quranViewModel.fontManager.faceArabic3
            holder.tvArabic.setTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.getArabicFontSize().toFloat())
            // An empty line shows a notice instead of a blank row.
            holder.tvArabic.text = arabic[position].ifEmpty { getString(R.string.text_not_in_data) }
            bindLine(holder.tvTransliteration, transliteration, position, prefs.getEnglishFontSize())
            bindLine(holder.tvTranslation, translation, position, prefs.getEnglishFontSize())
            // The background is set on every bind, including 0 for unmarked rows, so a recycled
            // view doesn't keep the highlight.
            holder.itemView.setBackgroundColor(if (position == markedRow) 0x2200796B else 0)
            holder.ivBookmark.setOnClickListener {
                // The bookmark stores the row position, not the verse number. For surahs 1 and 9
                // that is one less than the verse, the same row value that
                // QuranActivity.openReader passes back.
                quranViewModel.quranDbManager.addBookmark(resources.getStringArray(R.array.surah_names)[surahNo - 1], surahNo, position)
                Toast.makeText(this@QuranReadActivity, R.string.bookmark_added, Toast.LENGTH_SHORT).show()
            }
        }

        private fun bindLine(view: TextView, lines: List<String>?, position: Int, size: Int) {
            view.visibility = if (lines == null) View.GONE else View.VISIBLE
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
            // A list shorter than the Arabic leaves the extra rows blank.
            view.text = lines?.getOrNull(position) ?: ""
        }
    }

    companion object {
        /**
         * Action names shared with the notification player. The first three are received by
         * playerReceiver; the two _STATE actions are sent by showPlayState.
         */
        const val ACTION_PLAY = "com.lornetro.qibladirectiontest.ACTION_PLAY"
        const val ACTION_NEXT = "com.lornetro.qibladirectiontest.ACTION_NEXT"
        const val ACTION_PREVIOUS = "com.lornetro.qibladirectiontest.ACTION_PREVIOUS"
        const val ACTION_PLAY_STATE = "com.lornetro.qibladirectiontest.ACTION_PLAY_STATE"
        const val ACTION_PAUSE_STATE = "com.lornetro.qibladirectiontest.ACTION_PAUSE_STATE"

        /** Translations by SurhaPrefrences.translationIndex (JuzConstant.translationList; 0 is Off), as in AyahWorkManager. */
        val TRANSLATIONS = intArrayOf(
            0, R.xml.english_translation, R.xml.eng_translation_pickthal, R.xml.eng_translation_shakir,
            R.xml.eng_translation_maududi, R.xml.eng_translation_daryabadi, R.xml.eng_translation_yusufali,
            R.xml.urdu_translation_jhalandhry, R.xml.spanish_cortes_trans, R.xml.french_trans, R.xml.chinese_trans,
            R.xml.persian_ghoomshei_trans, R.xml.italian_trans, R.xml.dutch_trans_keyzer, R.xml.indonesian_bhasha_trans,
            R.xml.malay_basmeih, R.xml.hindi_suhel_farooq_khan_and_saifur_rahman_nadwi, R.xml.bangali_zohurul_hoque,
            R.xml.turkish_diyanet_isleri
        )
        /**
         * Indexed in step with TRANSLATIONS, so both arrays need the same length and order. Entry
         * 0 is never read, because index 0 means off.
         */
        val BISMILLAH = intArrayOf(
            0, R.string.bismillahTextEngSaheeh, R.string.bismillahTextEngPickthal, R.string.bismillahTextEngShakir,
            R.string.bismillahTextEngMadudi, R.string.bismillahTextEngDarayabadi, R.string.bismillahTextEngYusaf,
            R.string.bismillahTextUrdu, R.string.bismillahTextSpanishCortes, R.string.bismillahTextFrench,
            R.string.bismillahTextChinese, R.string.bismillahTextPersianGhommshei, R.string.bismillahTextItalian,
            R.string.bismillahTextDutchKeyzer, R.string.bismillahTextIndonesianBahasha, R.string.bismillahTextIndonesianBahasha,
            R.string.bismillahTextIndonesianBahasha, R.string.bismillahTextIndonesianBahasha, R.string.bismillahTextTurkish
        )
    }
}
