/*
 * Robolectric tests for Quran word and topic search, the reader's audio player, and surah audio
 * downloads. row() forces a 1080×8000 layout so that rows far down a RecyclerView have bound view
 * holders. searchPage() switches the ViewPager2 and returns the view of the fragment showing that
 * page. Audio files are expected under the app's external files directory as Quran/<surah>.mp3.
 * The foreground service and download service are built by hand from the intent the app started
 * them with, because Robolectric only records service starts.
 */
package com.lornetro.qibladirection.quran

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.QuranReadActivity
import com.lornetro.qibladirection.activities.SearchQuranActivity
import com.lornetro.qibladirection.activities.TopicDetailList
import com.lornetro.qibladirection.database.QuranDbManager
import com.lornetro.qibladirection.receivers.MyBroadcastReceiver
import com.lornetro.qibladirection.services.DownloaderService
import com.lornetro.qibladirection.services.MyForegroundService
import com.lornetro.qibladirection.utilities.Constants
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class QuranSearchPlayerTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Koin is stopped so the next test's application can start it again.
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun RecyclerView.row(position: Int): View {
        // Without an explicit measure and layout, view holders past the first screen are not
        // bound, and findViewHolderForAdapterPosition returns null, which makes the !! throw.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun searchPage(page: Int): Pair<SearchQuranActivity, View> {
        val search = Robolectric.buildActivity(SearchQuranActivity::class.java).setup().get()
        // Passing false switches the page without animation, so the idle that follows is enough.
        search.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(page, false)
        idle()
        // ViewPager2 can keep more than one fragment alive. Page 0 is identified as the resumed
        // fragment whose view holds rvTopics, and any other page as one without it.
        return search to search.supportFragmentManager.fragments.first { it.isResumed && it.view != null && (page == 0) == (it.view!!.findViewById<View>(R.id.rvTopics) != null) }.requireView()
    }

    private fun reader(surah: Int) = Robolectric.buildActivity(QuranReadActivity::class.java,
        Intent(app, QuranReadActivity::class.java).putExtra("surah_no", surah).putExtra("ayah_no", 0)).setup().get()

    /**
     * The local name is the bare surah number, for example 36.mp3, while the download URL uses a
     * zero-padded 036.mp3.
     */
    private fun audio(surah: Int) = File(File(app.getExternalFilesDir(null), "Quran"), "$surah.mp3")

    @Test
    fun aWordSearchListsTheVersesHoldingIt() {
        val (search, page) = searchPage(1)
        page.findViewById<EditText>(R.id.etSearchQuran).setText("patience")
        val list = page.findViewById<RecyclerView>(R.id.rvSearchQuran)
        // "patience" matches 8 verses, and the last one, at position 7, is in Al-'Asr.
        assertEquals(8, list.adapter!!.itemCount)
        assertEquals("Al-'Asr", list.row(7).findViewById<TextView>(R.id.tvSurahTitle).text.toString())
        list.row(7).performClick()
        val intent = shadowOf(search).nextStartedActivity
        val reader = Robolectric.buildActivity(QuranReadActivity::class.java, intent).setup().get()
        // The ayah_no extra is used directly as the row position, because row n holds ayah n, as
        // 103:3 shows.
        val verse = reader.findViewById<RecyclerView>(R.id.rvAyahs).row(intent.getIntExtra("ayah_no", -1))
        assertEquals("103:3", verse.findViewById<TextView>(R.id.tvAyahNo).text.toString())
        assertTrue(verse.findViewById<TextView>(R.id.tvAyahTranslation).text.contains("patience"))
    }

    @Test
    fun aTopicOpensItsVerses() {
        val (search, page) = searchPage(0)
        page.findViewById<RecyclerView>(R.id.rvTopics).row(1).performClick() // "Patience"
        val topic = Robolectric.buildActivity(TopicDetailList::class.java, shadowOf(search).nextStartedActivity).setup().get()
        assertEquals("Patience", topic.supportActionBar!!.title)
        val verses = topic.findViewById<RecyclerView>(R.id.topic_detail_list)
        assertEquals(8, verses.adapter!!.itemCount)
        // Position 3 of the Patience list is 18:28, which the intent extras then confirm.
        verses.row(3).performClick() // 18:28
        val intent = shadowOf(topic).nextStartedActivity
        assertEquals(18, intent.getIntExtra("surah_no", -1))
        assertEquals(28, intent.getIntExtra("ayah_no", -1))
        // istopic marks that the reader was opened from a topic list.
        assertTrue(intent.getBooleanExtra("istopic", false))
    }

    @Test
    fun theNotificationsNextActionMovesToTheNextSurah() {
        // 16-byte files exist for surahs 36 and 37. The provider gives every data source a
        // 60-second duration, so ShadowMediaPlayer accepts them.
        listOf(36, 37).forEach { audio(it).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(16)) }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val reader = reader(36)
        reader.findViewById<View>(R.id.ivPlayRead).performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(MyForegroundService::class.java.name, started.component!!.className)
        // Robolectric records the service start without running it, so the service is created and
        // given the recorded intent with flags 0 and start id 1.
        Robolectric.buildService(MyForegroundService::class.java, started).create().startCommand(0, 1)

        // This is the broadcast the notification's next action sends to MyBroadcastReceiver.
        app.sendBroadcast(Intent(app, MyBroadcastReceiver::class.java).setAction(QuranReadActivity.ACTION_NEXT))
        idle()
        assertEquals(37, reader.surahNo)
        assertEquals("As-Saffat", reader.supportActionBar!!.title)
        // The player is shared through Constants, so the service and the reader act on the same
        // instance.
        assertTrue(Constants.mediaPlayer!!.isPlaying)
        assertEquals(DataSource.toDataSource(audio(37).path), shadowOf(Constants.mediaPlayer).dataSource)
    }

    @Test
    fun anUnreadableSurahFileDoesNotCrashThePlayButton() {
        // No media info provider is set in this test, so the shadow player cannot take the file.
        // The click must then leave no player and start no service.
        audio(36).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(16))
        reader(36).findViewById<View>(R.id.ivPlayRead).performClick()
        assertEquals(null, Constants.mediaPlayer)
        assertEquals(null, shadowOf(app).nextStartedService)
    }

    @Test
    fun aFinishedDownloadIsRecordedAndItsFileIsInPlace() {
        reader(36).findViewById<View>(R.id.ivPlayRead).performClick() // no audio yet: download it
        val downloads = QuranDbManager(app)
        // The cursor is closed by use. Its first row must be surah 36, and its download_id is kept
        // to find the request.
        val id = downloads.allDownloads.use { assertTrue(it.moveToFirst()); assertEquals(36, it.getInt(it.getColumnIndex("surah_no"))); it.getLong(it.getColumnIndex("download_id")) }
        val request = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).getRequest(id)
        assertTrue(shadowOf(request).uri.toString().endsWith("/quran/036.mp3"))
        // Writing the destination file and marking the request successful makes it look like a
        // finished download.
        File(shadowOf(request).destination.path!!).writeBytes(ByteArray(16))
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL

        val started = shadowOf(app).nextStartedService
        assertEquals(DownloaderService::class.java.name, started.component!!.className)
        // DownloaderService is run by hand with the recorded intent, like the foreground service
        // above.
        Robolectric.buildService(DownloaderService::class.java, started).create().startCommand(0, 1)
        assertTrue(audio(36).exists())
        // A handled download is moved into place, and its row is removed from the download table.
        assertEquals(0, downloads.allDownloads.use { it.count })
    }
}
