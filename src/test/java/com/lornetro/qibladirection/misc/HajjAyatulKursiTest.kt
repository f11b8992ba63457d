/*
 * Exercises the Umrah guide and the Ayatulkursi recitation screen. The Umrah test goes from
 * HajjUmrahActivity to GuideActivity and matches its rows and step dialog against string arrays.
 * The two recitation tests cover a player with no media info and one whose ShadowMediaPlayer
 * reports a 60-second track, where the forward button must move the highlight ahead of the audio.
 * Lists are measured and laid out by hand before rows are read.
 */
package com.lornetro.qibladirection.misc

import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.Ayatulkursi
import com.lornetro.qibladirection.activities.GuideActivity
import com.lornetro.qibladirection.activities.HajjUmrahActivity
import com.lornetro.qibladirection.adsutils.singleClick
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class HajjAyatulKursiTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    /**
     * Measures and lays the list out at 1080×8000 px so rows up to the given position are bound;
     * without a layout pass findViewHolderForAdapterPosition returns null.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theUmrahSectionListsItsStepsAndShowsAStep() {
        val hajjUmrah = Robolectric.buildActivity(HajjUmrahActivity::class.java).setup().get()
        singleClick = false
        // The click handler is called directly with a new, unattached view.
        hajjUmrah.onUmeraClicked(View(hajjUmrah))
        val next = shadowOf(hajjUmrah).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, next.component?.className)

        val guide = Robolectric.buildActivity(GuideActivity::class.java, next).setup().get()
        val steps = app.resources.getStringArray(R.array.guide_umrah_titles)
        val list = guide.findViewById<RecyclerView>(R.id.guideList)
        assertEquals(steps.size, list.adapter!!.itemCount)
        // Row 4 shows the count "5", so the step numbers are one-based positions.
        assertEquals("5" to "Sa'i between Safa and Marwah", list.row(4).let {
            it.findViewById<TextView>(R.id.tvCountNum).text.toString() to it.findViewById<TextView>(R.id.tvTitle).text.toString()
        })
        // Tapping a step opens an AlertDialog whose message is the detail string at the same
        // index.
        list.row(4).performClick()
        val step = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.resources.getStringArray(R.array.guide_umrah_details)[4],
            step.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun playWithAnUnreadableRecitationDoesNotCrash() {
        // No media info is set, so the recitation cannot be prepared and no player is made.
        val activity = Robolectric.buildActivity(Ayatulkursi::class.java).setup().get()
        activity.findViewById<View>(R.id.btnPlay).performClick()
        // isPlaying is read from the class, not from the activity instance.
        assertEquals(false, Ayatulkursi.isPlaying)
    }

    @Test
    fun nextMovesTheRecitationAndTheHighlightToTheFollowingPhrase() {
        // Every MediaPlayer source now reports 60 000 ms of audio and a preparation delay of 0 ms.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val activity = Robolectric.buildActivity(Ayatulkursi::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        fun arabic(position: Int) = list.row(position).findViewById<TextView>(R.id.tvAyahArabic)
        // The list holds 10 phrases; rows 0 and 1 are checked against their fixed Arabic and
        // English texts.
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals("ٱللَّهُ لَآ إِلَٰهَ إِلَّا هُوَ", arabic(0).text.toString())
        assertEquals("the Ever-Living, the Sustainer of [all] existence.",
            list.row(1).findViewById<TextView>(R.id.tvAyahTranslation).text.toString())

        // The highlight follows a poller that reposts itself at once, so the looper runs task by task.
        fun runUntilNext(position: Int) {
            // Runs at most 500 tasks, stopping as soon as itemPosition reaches position; if it
            // never does, the colour checks that follow fail.
            repeat(500) { if (activity.itemPosition == position) return; shadowOf(Looper.getMainLooper()).runOneTask() }
        }
        // Taken before Play so the time check at the end covers the whole run.
        val started = SystemClock.uptimeMillis()
        activity.findViewById<View>(R.id.btnPlay).performClick()
        runUntilNext(1)
        val primary = ContextCompat.getColor(app, R.color.colorPrimary)
        // With itemPosition at 1, row 0 is drawn in colorPrimary and row 1 in black.
        assertEquals(listOf(primary, Color.BLACK), listOf(arabic(0).currentTextColor, arabic(1).currentTextColor))

        singleClick = false
        activity.findViewById<View>(R.id.btnForword).performClick()
        runUntilNext(2)
        // After Forward the colours swap: row 0 goes black and row 1 takes colorPrimary.
        assertEquals(listOf(Color.BLACK, primary), listOf(arabic(0).currentTextColor, arabic(1).currentTextColor))
        // Reached by the jump, well before the recitation itself gets to the second phrase (3.8 s).
        assertTrue(SystemClock.uptimeMillis() - started < 3800)
    }
}
