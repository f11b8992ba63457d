/*
 * Robolectric tests for browsing and reading the Quran. They cover surah filtering, the juz tab,
 * the reader's verse text, bookmarks from reader to list, the daily ayah notification and the font
 * size setting. Each test builds real activities and lays out RecyclerViews at 1080×8000 so that
 * rows beyond the first screen are bound. Waits on background work poll in short sleeps and idle
 * the main looper, because the results arrive off the main thread.
 */
package com.lornetro.qibladirection.quran

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.tabs.TabLayout
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.QuranActivity
import com.lornetro.qibladirection.activities.QuranReadActivity
import com.lornetro.qibladirection.receivers.AyahAlarmReceiver
import com.lornetro.qibladirection.settings.TextSettingScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuranTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Koin is stopped so the next test's application can start it again.
        stopKoin()
    }

    private fun RecyclerView.layoutRows(): RecyclerView {
        // An exact 1080×8000 measure and layout binds enough rows for positions as high as 29.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return this
    }

    private fun RecyclerView.row(position: Int): View = layoutRows().findViewHolderForAdapterPosition(position)!!.itemView

    private fun reader(surah: Int, ayah: Int) = Robolectric.buildActivity(QuranReadActivity::class.java,
        Intent(app, QuranReadActivity::class.java).putExtra("surah_no", surah).putExtra("ayah_no", ayah)).setup().get()

    @Test
    fun typingANameFiltersTheSurahList() {
        val quran = Robolectric.buildActivity(QuranActivity::class.java).setup().get()
        val list = quran.findViewById<RecyclerView>(R.id.rvQuran)
        // Unfiltered, the list holds all 114 surahs.
        assertEquals(114, list.adapter!!.itemCount)
        quran.findViewById<EditText>(R.id.etSearchSurah).setText("kahf")
        // The filter result arrives asynchronously. This polls up to 100 times, sleeping 20 ms and
        // draining the main looper (at most about 2 s), until the count moves off 114.
        repeat(100) { if (list.adapter!!.itemCount == 114) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Al-Kahf", list.row(0).findViewById<TextView>(R.id.tvSurahTitle).text.toString())
        list.row(0).performClick()
        // Al-Kahf is surah 18, so that is what the opened reader receives.
        assertEquals(18, shadowOf(quran).nextStartedActivity.getIntExtra("surah_no", -1))
    }

    @Test
    fun aJuzOpensItsFirstSurah() {
        val quran = Robolectric.buildActivity(QuranActivity::class.java).setup().get()
        // Tab 1 lists the 30 juz.
        quran.findViewById<TabLayout>(R.id.quranTabs).getTabAt(1)!!.select()
        val list = quran.findViewById<RecyclerView>(R.id.rvQuran)
        assertEquals(30, list.adapter!!.itemCount)
        list.row(29).performClick() // juz 30 starts at 78:1
        val intent = shadowOf(quran).nextStartedActivity
        assertEquals(QuranReadActivity::class.java.name, intent.component!!.className)
        assertEquals(78, intent.getIntExtra("surah_no", -1))
        assertEquals(1, intent.getIntExtra("ayah_no", -1))
    }

    @Test
    fun readingYaSinAtAyahFiveShowsItsArabicAndTranslation() {
        // Row position n holds ayah n, so row 5 of surah 36 is 36:5.
        val row = reader(36, 5).findViewById<RecyclerView>(R.id.rvAyahs).row(5)
        assertEquals("36:5", row.findViewById<TextView>(R.id.tvAyahNo).text.toString())
        assertEquals("\u062a\u064e\u0646\u0632\u0650\u064a\u0644\u064e \u0671\u0644\u06e1\u0639\u064e\u0632\u0650\u064a\u0632\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650", // tanzila l-aziz r-rahim
            row.findViewById<TextView>(R.id.tvAyahArabic).text.toString())
        assertEquals("[This is] a revelation of the Exalted in Might, the Merciful",
            row.findViewById<TextView>(R.id.tvAyahTranslation).text.toString())
    }

    @Test
    fun aBookmarkAddedInTheReaderIsDeletedInTheList() {
        // Tab 3 of QuranActivity is expected to list this single bookmark. Deleting it there must
        // empty the list and show tvEmptyQuran.
        reader(36, 5).findViewById<RecyclerView>(R.id.rvAyahs).row(5).findViewById<View>(R.id.ivBookmarkAyah).performClick()
        val quran = Robolectric.buildActivity(QuranActivity::class.java).setup().get()
        quran.findViewById<TabLayout>(R.id.quranTabs).getTabAt(3)!!.select()
        val list = quran.findViewById<RecyclerView>(R.id.rvQuran)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Ya-Sin", list.row(0).findViewById<TextView>(R.id.tvSurahTitleFav).text.toString())
        list.row(0).findViewById<View>(R.id.ivDeleteFav).performClick()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, quran.findViewById<View>(R.id.tvEmptyQuran).visibility)
    }

    @Test
    fun theAyahWorkerPostsANotificationOpeningTheVerse() {
        WorkManagerImpl.setDelegate(null) // the manifest's start-up provider does this on a device
        // The executor runs each task on the calling thread. The default process name is set to
        // this process, so WorkManager treats it as its main process.
        WorkManager.initialize(app, Configuration.Builder().setExecutor { it.run() }
            .setDefaultProcessName(android.app.Application.getProcessName()).build())
        AyahAlarmReceiver().onReceive(app, Intent()) // the daily alarm starts the worker through WorkManager
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Polls up to 250 times, 20 ms apart (about 5 s), until the worker has posted a
        // notification.
        repeat(250) { if (manager.allNotifications.isEmpty()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        val notification = manager.allNotifications.single()
        // The last intent saved in the notification's PendingIntent is the one that opens the
        // reader.
        val intent = shadowOf(notification.contentIntent).savedIntents.last()
        val surah = intent.getIntExtra("surah_no", -1)
        val ayah = intent.getIntExtra("ayah_no", -1)
        // The failure message shows the surah:ayah pair the worker chose.
        assertTrue("$surah:$ayah", surah in 1..114 && ayah > 0)
        val reader = Robolectric.buildActivity(QuranReadActivity::class.java,
            Intent(app, QuranReadActivity::class.java).putExtra("surah_no", surah).putExtra("ayah_no", ayah)).setup().get()
        val text = reader.findViewById<RecyclerView>(R.id.rvAyahs).row(ayah).findViewById<TextView>(R.id.tvAyahTranslation).text
        // "android.text" is the notification's body text, which must match the translation the
        // reader shows for that verse.
        assertEquals(notification.extras.getCharSequence("android.text").toString(), text.toString())
    }

    @Test
    fun aLargerFontChosenInTextSettingsShowsInTheReader() {
        val settings = Robolectric.buildActivity(TextSettingScreen::class.java).setup().get()
        // Setting progress 6 is expected to give 44sp Arabic and 26sp translation text in a reader
        // opened afterwards.
        settings.findViewById<SeekBar>(R.id.seekFontSize).progress = 6
        val row = reader(36, 5).findViewById<RecyclerView>(R.id.rvAyahs).row(5)
        // TextView.textSize is in pixels, so dividing by scaledDensity converts it back to sp.
        val density = app.resources.displayMetrics.scaledDensity
        assertEquals(44f, row.findViewById<TextView>(R.id.tvAyahArabic).textSize / density, 0.01f)
        assertEquals(26f, row.findViewById<TextView>(R.id.tvAyahTranslation).textSize / density, 0.01f)
    }
}
