/*
 * Checks that every cell of MoreFeatureActivity's grid starts the screen expected at its position.
 * The expected list has 18 entries and must match the adapter's item count exactly. QiblaActivity
 * and QuranActivity each appear twice in it, so two different cells lead to each of those screens.
 */
package com.lornetro.qibladirection.hub

import android.Manifest
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.NotificationDetaileActivity
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.*
import com.lornetro.qibladirection.adsutils.singleClick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MoreFeaturesTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun eachOfTheEighteenItemsOpensItsScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        singleClick = false
        val activity = Robolectric.buildActivity(MoreFeatureActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.grid_list)
        val adapter = grid.adapter!!
        val screens = listOf(
            QuranTrackerActivity::class, SearchQuranActivity::class, Community::class, SalahTracker::class,
            QiblaActivity::class, TasbeehList::class, QuranAcadmy::class, HijriCalender::class, QuranActivity::class,
            HajjUmrahActivity::class, GreetingsActivity::class, Ayatulkursi::class, NamesActivity::class,
            DuasActivity::class, QiblaActivity::class, QuranActivity::class, SalahActivity::class,
            NotificationDetaileActivity::class
        )
        assertEquals(screens.size, adapter.itemCount)
        screens.forEachIndexed { position, screen ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            // Scrolling brings the cell on screen so a view holder exists for it; an off-screen
            // position has none and the !! below would fail.
            grid.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The message names the failing position; nextStartedActivity consumes the start, so
            // each check sees only its own click.
            assertEquals("item $position", screen.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        }
    }
}
