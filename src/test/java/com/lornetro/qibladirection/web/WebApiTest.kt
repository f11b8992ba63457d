/*
 * Runs WebRepository's calls against the local ApiServer. The prayer test covers the wall's
 * ordering, prayed counters, move to top and owner-only delete. The tracker test covers Quran
 * entries returned at sign-in. Users are created through the sign-in call, whose id comes back as
 * a string for the prayer requests.
 */
package com.lornetro.qibladirection.web

import android.app.Application
import com.lornetro.qibladirection.models.QuranTrackerModel
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.stub.ApiServer
import com.lornetro.qibladirection.web.models.DeletePrayerRequest
import com.lornetro.qibladirection.web.models.MoveToTopRequest
import com.lornetro.qibladirection.web.models.PostPrayerRequest
import com.lornetro.qibladirection.web.models.PrayerRequestModel
import com.lornetro.qibladirection.web.models.PrayingRequest
import com.lornetro.qibladirection.web.repository.WebRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebApiTest {
    companion object {
        // RetrofitInstance keeps its first base URL, so one stand-in serves every test in this JVM.
        val baseUrl: String by lazy {
            "http://127.0.0.1:${ApiServer().start()}/".also { System.setProperty("qibla.web.url", it) }
        }
    }

    /**
     * Reading baseUrl forces the server to start before any call.
     */
    private val web = WebRepository().also { baseUrl }

    private fun signIn(loginId: String, name: String) = web.signInUser(SignInRequest().apply {
        user_login_id = loginId; this.name = name; email = "$loginId@mail.example"; location = "Pakistan"; mode = "1"; module_id = 1
    }).execute().body()!!.response!!.user_id.toString()

    @Test
    fun prayerWallKeepsOrderCountsAndOwnership() {
        val amina = signIn("g-amina", "Amina")
        val bilal = signIn("g-bilal", "Bilal")
        // Signing in again with the same login id must return the same id, not a new user.
        assertEquals(amina, signIn("g-amina", "Amina"))
        assertNotEquals(amina, bilal)

        listOf(amina to "for my mother", bilal to "for my exams").forEach { (user, text) ->
            web.postPrayer(PostPrayerRequest().apply { userId = user; content = text }).execute()
        }
        fun wall(order: String) = web.getAllPrayers(PrayerRequestModel().apply { payersOrderBy = order })
            .execute().body()!!.prayers
        // Order "0" lists newest first, so the exams request, posted second, comes before the
        // mother one.
        assertEquals(listOf("for my exams", "for my mother"), wall("0").map { it.content })

        val mother = wall("0")[1]
        web.prayForUser(PrayingRequest().apply {
            prayerId = mother.prayerId; userId = mother.userId; prayedCounter = "1"; inappropriateCounter = "0"
        }).execute()
        // After one prayer for the mother request, order "1" must list it first with counter "1"
        // and the other with "0".
        assertEquals(listOf("1", "0"), wall("1").map { it.prayedCounter })

        // Moving it to the top, done by its owner, puts it first even in order "0".
        web.moveToTop(MoveToTopRequest().apply { prayer_id = mother.prayerId; userId = amina }).execute()
        assertEquals("for my mother", wall("0")[0].content)

        val delete = DeletePrayerRequest().apply { prayer_id = mother.prayerId; userId = bilal }
        // Bilal does not own the request, so delete reports state false. The same request object,
        // switched to Amina, then deletes it.
        assertEquals(false, web.deletePray(delete).execute().body()!!.state)
        assertEquals(true, web.deletePray(delete.apply { userId = amina }).execute().body()!!.state)
        assertEquals(listOf("for my exams"), wall("0").map { it.content })
        // Bilal's sign-in response carries a prayers list that holds only his own requests.
        assertTrue(web.signInUser(SignInRequest().apply { user_login_id = "g-bilal"; mode = "1" })
            .execute().body()!!.prayers.all { it.userId == bilal })
    }

    @Test
    fun quranTrackerDayIsReplacedAndComesBackAtSignIn() {
        val user = signIn("g-chand", "Chand").toInt()
        // Two saves for the same user, day and surah: first 5 verses, then 12.
        listOf(5, 12).forEach { read ->
            web.saveQruanTrackerData(QuranTrackerModel().apply {
                user_id = user; surahNo = 2; verses = read; date = 3; month = 4; year = 2024
            }).execute()
        }
        val synced = web.signInUser(SignInRequest().apply { user_login_id = "g-chand"; mode = "1" })
            .execute().body()!!.quranTrackerList
        // Sign-in returns only the second save, so a repeat save replaces that day's entry rather
        // than adding to it or keeping both.
        assertEquals(listOf(12), synced.map { it.verses })
    }
}
