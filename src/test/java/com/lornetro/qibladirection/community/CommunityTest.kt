/*
 * Robolectric tests that drive the community screens against a local ApiServer shared by the whole
 * JVM. Setup talks to the server synchronously through WebRepository: user() signs in and keeps
 * the returned id, post() adds a request, and wall() lists them. The wall is emptied before and
 * after each test. The screens make their own asynchronous calls, so waitFor advances the main
 * looper and sleeps until a condition holds. rows() lays out the lists so each row can be tapped.
 */
package com.lornetro.qibladirection.community

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.internal.FacebookInitProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.Community
import com.lornetro.qibladirection.activities.PrayPostActivity
import com.lornetro.qibladirection.activities.SigninActivity
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.stub.ApiServer
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.web.models.DeletePrayerRequest
import com.lornetro.qibladirection.web.models.PostPrayerRequest
import com.lornetro.qibladirection.web.models.PrayerRequestModel
import com.lornetro.qibladirection.web.models.PrayingRequest
import com.lornetro.qibladirection.web.repository.WebRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    companion object {
        // Retrofit keeps the first base URL of the JVM, so every test class shares one stand-in.
        val baseUrl: String by lazy {
            // The property is checked first, so a server started by another test class is reused;
            // only the first reader starts one and records its URL.
            System.getProperty("qibla.web.url")
                ?: "http://127.0.0.1:${ApiServer().start()}/".also { System.setProperty("qibla.web.url", it) }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Reading baseUrl here starts the server and sets the property before any call through web is
     * made.
     */
    private val web = WebRepository().also { baseUrl }

    private fun wall(order: String = "0") =
        web.getAllPrayers(PrayerRequestModel().apply { payersOrderBy = order }).execute().body()!!.prayers

    /**
     * Clears the local store so that no sign-in or counter from another test is seen.
     */
    @Before
    fun clearStore() = TinyDB.getInstance(app).clear()

    @Before
    @After
    fun clearWall() {
        // Deletes every request on the shared server using its own id and owner, so each test
        // starts and ends with an empty wall.
        wall().forEach { p -> web.deletePray(DeletePrayerRequest().apply { prayer_id = p.prayerId; userId = p.userId }).execute() }
    }

    @After
    fun tearDown() = stopKoin()

    private fun user(loginId: String, name: String) = SignInRequest().apply {
        user_login_id = loginId; this.name = name; email = "$loginId@mail.example"; location = "Pakistan"; mode = "1"; module_id = 1
    }.also { it.user_id = web.signInUser(it).execute().body()!!.response!!.user_id }

    private fun post(user: SignInRequest, text: String) =
        web.postPrayer(PostPrayerRequest().apply { userId = user.user_id.toString(); content = text; location_status = "0" }).execute()

    /** Runs the main looper (and its clock) until the web answers have arrived and [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        // Runs at most 200 rounds. Each round moves the looper clock on 50 ms, then sleeps 20 ms
        // of real time so answers from network threads can be posted.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        // Reached only when done never held, after about four seconds of real sleep plus the
        // idling time.
        throw AssertionError("timed out")
    }

    private fun RecyclerView.rows(): List<View> {
        // The tall exact size gives every row in these tests a laid-out holder; a row outside it
        // would make the !! fail.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun RecyclerView.texts() = rows().map { it.findViewById<TextView>(R.id.tvPrayer).text.toString() }

    private fun tap(view: View, id: Int) {
        // Clears singleClick and moves the clock on three seconds, so delayed work from the
        // previous tap has run before this click.
        singleClick = false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        view.findViewById<View>(id).performClick()
    }

    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Null until a Snackbar is shown in the activity.
     */
    private fun snack(activity: Activity) =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun openCommunity(): Pair<Community, RecyclerView> {
        val community = Robolectric.buildActivity(Community::class.java).setup().get()
        // Returns only after prayerLoaded holds, so rows() sees the server's list.
        waitFor { community.prayerLoaded }
        return community to community.findViewById(R.id.list_prayers)
    }

    @Test
    fun signingInWithAGoogleAccountRegistersItAndOpensTheNextScreen() {
        // Robolectric creates no content providers, so FacebookInitProvider is set up by hand
        // before the sign-in screen starts.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val signIn = Robolectric.buildActivity(SigninActivity::class.java,
            Intent(app, SigninActivity::class.java).putExtra(Constants.keySignInNextActivity, Constants.communityCont)).setup().get()
        (signIn.findViewById<ViewGroup>(R.id.btnGSignIn)).getChildAt(0).performClick()
        // The sign-in button starts Google's screen for a result. That request is captured here
        // and answered below with an account under googleSignInAccount.
        val request = shadowOf(signIn).nextStartedActivityForResult
        // The provider answers as Google's sign-in screen does.
        val account = GoogleSignInAccount.zab("""{"id":"g-1001","email":"sara@mail.example","displayName":"Sara Khan",
            "expirationTime":"4102444800000","grantedScopes":["email"],"obfuscatedIdentifier":"sara"}""")
        shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        // Waits for the screen to finish after its sign-in call.
        waitFor { signIn.isFinishing }

        val stored = TinyDB.getInstance(app).getObject(Constants.keySignInRequest, SignInRequest::class.java)
        assertEquals(listOf("g-1001", "sara@mail.example", "Sara Khan", "1"), listOf(stored.user_login_id, stored.email, stored.name, stored.mode))
        assertEquals(stored.user_id, user("g-1001", "Sara Khan").user_id)
        assertEquals(Community::class.java.name, shadowOf(signIn).nextStartedActivity.component?.className)
    }

    @Test
    fun withoutNetworkTheSignInShowsTheErrorAndStoresNothing() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        // Marks the default network inactive, so the screen's connectivity check fails.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        val signIn = Robolectric.buildActivity(SigninActivity::class.java).setup().get()
        (signIn.findViewById<ViewGroup>(R.id.btnGSignIn)).getChildAt(0).performClick()
        val account = GoogleSignInAccount.zab("""{"id":"g-1002","email":"omar@mail.example","displayName":"Omar",
            "expirationTime":"4102444800000","grantedScopes":[],"obfuscatedIdentifier":"omar"}""")
        shadowOf(signIn).receiveResult(shadowOf(signIn).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account))
        waitFor { snack(signIn) != null }

        assertEquals(app.getString(R.string.no_internet_connection), snack(signIn))
        assertNull(TinyDB.getInstance(app).getObject(Constants.keySignInRequest, SignInRequest::class.java))
    }

    @Test
    fun twoUsersRequestsAreListedInTheChosenOrder() {
        val amina = user("g-amina", "Amina")
        post(amina, "for my mother")
        post(user("g-bilal", "Bilal"), "for my exams")
        // The wall lists newest first, so index 1 is the earlier request, which gets one prayer
        // here.
        val mother = wall()[1]
        web.prayForUser(PrayingRequest().apply { prayerId = mother.prayerId; userId = mother.userId; prayedCounter = "1"; inappropriateCounter = "0" }).execute()

        val (community, list) = openCommunity()
        assertEquals(listOf("for my exams", "for my mother"), list.texts())

        shadowOf(community).clickMenuItem(R.id.actionFilter)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.setItemChecked(1, true)
        // Choosing item 1 in the filter dialog and confirming reloads the list with the prayed-for
        // request first.
        confirm()
        waitFor { list.texts().first() == "for my mother" }
        assertEquals(listOf("for my mother", "for my exams"), list.texts())
        assertEquals(1, TinyDB.getInstance(app).getInt(Constants.KEY_PRAYER_FILTER, 0))
    }

    @Test
    fun prayingAndReportingRaiseTheCountersOnTheServer() {
        post(user("g-amina", "Amina"), "for my mother")
        // The second user is the one signed in, so the rows are another user's requests.
        TinyDB.getInstance(app).putObject(Constants.keySignInRequest, user("g-chand", "Chand"))
        val (_, list) = openCommunity()

        tap(list.rows()[0], R.id.btnPrayForThis)
        confirm()
        // Both the server counter and the row's text must show the prayer; the text starts with
        // the count and a space.
        waitFor { wall()[0].prayedCounter == "1" && list.rows()[0].findViewById<TextView>(R.id.tvPrayerCounter).text.startsWith("1 ") }
        tap(list.rows()[0], R.id.btnReport)
        confirm()
        waitFor { wall()[0].inappropriate_counter == "1" }
        // After one prayer and one report the local prayer counter is 1, so the report does not
        // add to it.
        assertEquals(1, TinyDB.getInstance(app).getInt(Constants.KEY_PRAY_COUNTER, 0))
    }

    @Test
    fun prayingOnARowWithoutAReportCounterCountsThePrayer() {
        post(user("g-amina", "Amina"), "for my mother")
        TinyDB.getInstance(app).putObject(Constants.keySignInRequest, user("g-chand", "Chand"))
        val (community, list) = openCommunity()
        // A null report counter on the loaded item must not stop the prayer from reaching the
        // server.
        community.prayerList[0].inappropriate_counter = null

        tap(list.rows()[0], R.id.btnPrayForThis)
        confirm()
        waitFor { wall()[0].prayedCounter == "1" }
    }

    @Test
    fun myOwnRequestIsRefusedBeforeThreePrayersAndPostedAfter() {
        val amina = user("g-amina", "Amina")
        // Three requests from another user give the signed-in user three rows to pray for.
        listOf("for my mother", "for my exams", "for rain").forEach { post(amina, it) }
        val chand = user("g-chand", "Chand")
        TinyDB.getInstance(app).putObject(Constants.keySignInRequest, chand)
        val (community, list) = openCommunity()

        tap(community.window.decorView, R.id.floatingActionButton)
        // Without three prayers, the button only shows the refusal and starts nothing.
        waitFor { snack(community) != null }
        assertEquals("Please Pray for 3 other users to submit your own request to pray", snack(community))
        assertNull(shadowOf(community).nextStartedActivity)

        repeat(3) { row ->
            tap(list.rows()[row], R.id.btnPrayForThis)
            confirm()
            // Waits for each row's counter before the next tap, so each prayer is confirmed in
            // turn.
            waitFor { list.rows()[row].findViewById<TextView>(R.id.tvPrayerCounter).text.startsWith("1 ") }
        }
        tap(community.window.decorView, R.id.floatingActionButton)
        val next = shadowOf(community).nextStartedActivity
        assertEquals(PrayPostActivity::class.java.name, next.component?.className)

        val postScreen = Robolectric.buildActivity(PrayPostActivity::class.java, next).setup().get()
        postScreen.findViewById<View>(R.id.btnPostPrayer).performClick()
        waitFor { snack(postScreen) != null }
        // An empty text is refused on the screen and nothing reaches the server, which still holds
        // three requests.
        assertEquals(app.getString(R.string.empty_prayer_request), snack(postScreen))
        assertEquals(3, wall().size)

        postScreen.findViewById<EditText>(R.id.etPrayer).setText("for my father's health")
        postScreen.findViewById<View>(R.id.btnPostPrayer).performClick()
        waitFor { postScreen.isFinishing }
        // The new request comes first on the wall and belongs to the signed-in user.
        assertEquals("for my father's health" to chand.user_id.toString(), wall()[0].let { it.content to it.userId })
    }

    @Test
    fun myRequestsMoveToTopShareAndDelete() {
        val chand = user("g-chand", "Chand")
        post(chand, "first request")
        post(chand, "second request")
        post(user("g-amina", "Amina"), "for my mother")
        TinyDB.getInstance(app).putObject(Constants.keySignInRequest, chand)
        val (community, _) = openCommunity()
        // Page 1 of the pager holds the signed-in user's own requests, newest first.
        community.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1, false)
        waitFor { community.findViewById<RecyclerView>(R.id.mine_prayer_list)?.adapter?.itemCount == 2 }
        val mine = community.findViewById<RecyclerView>(R.id.mine_prayer_list)
        assertEquals(listOf("second request", "first request"), mine.texts())

        // Moves the older request to the top. Both the own list and the server's wall now put it
        // first, ahead of the other user's newer request.
        tap(mine.rows()[1], R.id.tvMoveTop)
        waitFor { mine.texts() == listOf("first request", "second request") }
        assertEquals("first request", wall()[0].content)

        tap(mine.rows()[0], R.id.tvShare)
        // Sharing starts a chooser whose EXTRA_INTENT holds the share intent, and its text begins
        // with the request in quotes.
        val shared = shadowOf(community).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("\"first request\""))

        tap(mine.rows()[0], R.id.tvDelete)
        confirm()
        waitFor { mine.texts() == listOf("second request") }
        // The server keeps the other two requests after the delete.
        assertEquals(setOf("second request", "for my mother"), wall().map { it.content }.toSet())
    }

    @Test
    fun deletingBothOfMyRequestsOneAfterTheOtherLeavesNone() {
        val chand = user("g-chand", "Chand")
        post(chand, "first request")
        post(chand, "second request")
        TinyDB.getInstance(app).putObject(Constants.keySignInRequest, chand)
        val (community, _) = openCommunity()
        community.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1, false)
        waitFor { community.findViewById<RecyclerView>(R.id.mine_prayer_list)?.adapter?.itemCount == 2 }
        val mine = community.findViewById<RecyclerView>(R.id.mine_prayer_list)

        // Deletes the lower row first, then the one left at row 0, checking that a list already
        // shortened by one removal still deletes the right item.
        tap(mine.rows()[1], R.id.tvDelete)
        confirm()
        waitFor { mine.texts() == listOf("second request") }
        tap(mine.rows()[0], R.id.tvDelete)
        confirm()
        waitFor { mine.adapter?.itemCount == 0 }
        assertTrue(wall().isEmpty())
    }
}
