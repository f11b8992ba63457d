/*
 * Covers the 99 names screens and the tasbeeh counter: browsing NamesDetails, playing one name
 * from the shared audio file, downloading that file through ServiceDownloadNames, and saving and
 * resuming a count. In the download test a local AudioServer serves the bytes, the test copies
 * them to the DownloadManager request's destination, marks the request successful and hands
 * DOWNLOAD_COMPLETE to the service's own receiver. Lists are measured and laid out by hand before
 * rows are clicked.
 */
package com.lornetro.qibladirection.names

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.DownloadingNamesPref
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.DownloadDialogNames
import com.lornetro.qibladirection.activities.NamesActivity
import com.lornetro.qibladirection.activities.NamesDetails
import com.lornetro.qibladirection.activities.TasbeehActivity
import com.lornetro.qibladirection.activities.TasbeehList
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.services.ServiceDownloadNames
import com.lornetro.qibladirection.stub.AudioServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NamesTasbeehTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Lays the list out at 1080×6000 px so the row's view holder exists, clears the shared
     * singleClick flag, clicks, then runs the posted work.
     */
    private fun RecyclerView.clickRow(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        singleClick = false
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * NamesDetails is built with the name's index in the "pos" extra.
     */
    private fun details(pos: Int) =
        Robolectric.buildActivity(NamesDetails::class.java, Intent(app, NamesDetails::class.java).putExtra("pos", pos)).setup().get()

    @Test
    fun theNamesListOpensANamesDetails() {
        val names = Robolectric.buildActivity(NamesActivity::class.java).setup().get()
        val list = names.findViewById<RecyclerView>(R.id.namesList)
        assertEquals(99, list.adapter!!.itemCount)
        // Row 1 opens the details of the second name.
        list.clickRow(1)
        val intent = shadowOf(names).nextStartedActivity
        assertEquals(NamesDetails::class.java.name, intent.component?.className)

        val details = Robolectric.buildActivity(NamesDetails::class.java, intent).setup().get()
        assertEquals("Ar-Rahim", details.findViewById<TextView>(R.id.tvName).text.toString())
        details.findViewById<View>(R.id.ivNext).performClick()
        // ivNext moves on by one name; the counter is one-based, so index 2 reads "Name 3 of 99".
        assertEquals("Al-Malik", details.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("Name 3 of 99", details.findViewById<TextView>(R.id.tvNumber).text.toString())
    }

    @Test
    fun playingANameSeeksToItsTimestampAndStopsAtTheNext() {
        // 16 bytes are written so the audio file exists; the length the player reports comes from
        // the provider below, 330 000 ms.
        NamesActivity.namesAudio(app).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(16))
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(330_000, 0) }
        // Each entry has the form m:s.ms, and splitting on both ':' and '.' gives three numbers,
        // so "1:02.500" becomes 60 000 + 2 000 + 500 = 62 500 ms.
        val times = app.resources.getStringArray(R.array.allah_name_time).map {
            val (m, s, ms) = it.split(":", ".").map(String::toInt)
            m * 60_000 + s * 1000 + ms
        }
        // The details screen for name index 9.
        val activity = details(9)
        activity.findViewById<View>(R.id.ivPlay).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the seek completes on the main looper, as on a device
        val player = activity.viewModel.getMpManager()
        // Playing seeks to name 9's own timestamp.
        assertEquals(times[9], player.currentPosition())
        assertTrue(player.isPlaying())

        // Idles until 300 ms past the next name's start, by which time playback has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((times[10] - times[9] + 300).toLong()))
        assertFalse(player.isPlaying())
    }

    @Test
    fun aFinishedNamesDownloadIsRecorded() {
        val server = AudioServer()
        // The audio base URL is set to the local server on the port it started on.
        System.setProperty("qibla.audio.url", "http://127.0.0.1:${server.start()}/")
        // startCommand(0, 1) passes no flags and start id 1; afterwards the download's reference
        // id is read back from DownloadingNamesPref.
        Robolectric.buildService(ServiceDownloadNames::class.java).create().startCommand(0, 1)
        val id = DownloadingNamesPref(app).getReferenceId().toLong()
        // The device's DownloadManager fetches the file from the host and reports it finished.
        val request = shadowOf(shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).getRequest(id))
        // From Android 10 the DownloadManager takes only a destination in the app's own folder.
        assertTrue(request.destination.path!!.startsWith(app.getExternalFilesDir(null)!!.path))
        // Fetches from the local server whatever the request points at.
        val audio = URL(request.uri.toString()).readBytes()
        File(request.destination.path!!).writeBytes(audio)
        // Marks the shadow request finished once its file is in place.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // Robolectric lets the manifest's ServiceAlarmReceiver abortBroadcast() stop a normal broadcast (a device
        // ignores that), so the service's registered receiver gets DOWNLOAD_COMPLETE directly.
        val done = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)
        // Only receivers whose class name starts with ServiceDownloadNames' name, so the service
        // class and its nested or anonymous classes, get the intent.
        shadowOf(app).getReceiversForIntent(done).filter { it.javaClass.name.startsWith(ServiceDownloadNames::class.java.name) }
            .forEach { it.onReceive(app, done) }
        // Runs work the receiver posted before the server is stopped.
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()

        // The names audio file now holds exactly the downloaded bytes.
        assertEquals(audio.size.toLong(), NamesActivity.namesAudio(app).length())
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == ServiceDownloadNames.ACTION_COMPLETED })
        // Asked again, the download dialog says it is already there.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            // The downloads provider package is installed with the package manager before the
            // dialog opens.
            packageName = "com.android.providers.downloads"
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.providers.downloads" }
        })
        val dialog = Robolectric.buildActivity(DownloadDialogNames::class.java).setup().get()
        assertEquals(app.getString(R.string.already_downloaded), ShadowToast.getTextOfLatestToast())
        // With the file present, the dialog shows the toast and finishes at once.
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun aCountedTasbeehIsSavedAndResumedFromTheList() {
        val list = Robolectric.buildActivity(TasbeehList::class.java).setup().get()
        list.findViewById<RecyclerView>(R.id.tasbeeh_list).clickRow(0)
        // Built from the intent the list started; the controller is kept so the activity can later
        // be paused and stopped.
        val counter = Robolectric.buildActivity(TasbeehActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        repeat(5) { counter.get().findViewById<View>(R.id.layoutCounter).performClick() }
        // The count must be saved by the time the counter is paused and stopped, since the new
        // list below reads it.
        counter.pause().stop()

        val again = Robolectric.buildActivity(TasbeehList::class.java).setup().get()
        val recent = again.findViewById<View>(R.id.layoutRecentTasbeeh)
        assertEquals(View.VISIBLE, recent.visibility)
        // The recent card's text starts with the count 5, with the target after the slash.
        assertTrue(again.findViewById<TextView>(R.id.tvTasbeehCountval).text.startsWith("5/"))
        singleClick = false
        recent.performClick()
        val resumed = Robolectric.buildActivity(TasbeehActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        // Resumed from the card, the counter shows the saved 5.
        assertEquals("5", resumed.findViewById<TextView>(R.id.tvCount).text.toString())
    }
}
