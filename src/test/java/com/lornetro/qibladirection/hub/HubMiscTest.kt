/*
 * Runs three Robolectric flows across the app's screens, each with the Application made for that
 * test. A data-only message handed to MessagingService must post exactly one notification whose
 * tap opens SplashActivity. That same intent is then replayed into the splash and on into
 * NotificationDetaileActivity, where the copy and share actions are checked. The contact form is
 * driven against a mail app registered with the package manager, and the settings flow compares
 * Fajr before and after daylight saving is switched on. Koin is stopped after every test.
 */
package com.lornetro.qibladirection.hub

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.lornetro.qibladirection.NotificationDetaileActivity
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.ContactUsActvity
import com.lornetro.qibladirection.activities.SplashActivity
import com.lornetro.qibladirection.adsutils.setIsFirstTime
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.helper.PryaerTimeCalculator
import com.lornetro.qibladirection.prefrences.PrayerTimePrefrences
import com.lornetro.qibladirection.services.MessagingService
import com.lornetro.qibladirection.settings.SettingActivity
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.TinyDB
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HubMiscTest {
    /**
     * The Robolectric Application for the current test; preferences, system services and shadows
     * are all reached through it.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The app starts a global Koin context with each test's Application, so stopping it here
        // lets the next test start its own.
        stopKoin()
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then; with the default 0
     * it runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun aDataMessageIsStoredNotifiedAndShownThroughTheSplash() {
        // Creates Picasso's provider so Picasso has an application context when the message's
        // image URL is handled.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Not a first run, unlike StartTest's first-start flow through the language screen.
        setIsFirstTime(app, false)
        // The message carries only a data map; title, body and image are all read from it.
        Robolectric.setupService(MessagingService::class.java).onMessageReceived(
            RemoteMessage.Builder("app@fcm.example")
                .setData(mapOf("title" to "Eid", "body" to "Eid Mubarak", "image" to "file:///none/eid.png")).build()
        )
        // single() fails unless exactly one notification was posted.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // savedIntent is the Intent wrapped by the notification's PendingIntent, which is what a
        // tap would launch.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component?.className)

        // The splash is started with the tap's own intent, so whatever extras the notification put
        // there reach it.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, tap).setup().get()
        // 7000 ms of looper time lets the splash's timed steps run; StartTest asserts the start
        // button is visible by then.
        idle(7000)
        // singleClick is a top-level flag shared across screens and tests, so it is reset before
        // the button is clicked.
        singleClick = false
        splash.findViewById<View>(R.id.btnLetsStart).performClick()
        idle()
        // nextStartedActivity returns and removes the oldest recorded start, here the splash's
        // choice of next screen.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(NotificationDetaileActivity::class.java.name, next.component?.className)

        val detail = Robolectric.buildActivity(NotificationDetaileActivity::class.java, next).setup().get()
        assertEquals("Eid", detail.findViewById<TextView>(R.id.notificationtitle).text.toString())
        assertEquals("Eid Mubarak", detail.findViewById<TextView>(R.id.notificationBody).text.toString())
        // Opening the detail screen leaves the new-notification flag in TinyDB false.
        assertFalse(TinyDB(app).getBoolean(Constants.keyNewNotificationReceived))
        shadowOf(detail).clickMenuItem(R.id.actionCopy)
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        // The copied text is the title, a space, a blank line, then the body: "Eid" + " \n\n" +
        // "Eid Mubarak".
        assertEquals("Eid \n\nEid Mubarak", clip.getItemAt(0).text.toString())

        // Share hands the image the screen saved to the chooser through the app's file provider.
        val save = NotificationDetaileActivity::class.java.getDeclaredMethod("saveImage", Bitmap::class.java).apply { isAccessible = true }
        // saveImage is private, so it is reached by reflection and given a 4×4 bitmap; the path it
        // returns becomes imagePath for the share action.
        detail.imagePath = save.invoke(detail, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) as String
        shadowOf(detail).clickMenuItem(R.id.actionShare)
        val chooser = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent, whose EXTRA_STREAM list must hold exactly one
        // Uri.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
        // The authority is the package name plus ".provider", the app's file provider.
        assertEquals("com.lornetro.qibladirection.provider", shared.authority)
    }

    @Test
    fun contactFormRefusesABadEmailAndMailsAGoodOne() {
        // A mail app with a SENDTO filter for the mailto scheme, so the form's mail intent has an
        // activity to resolve to.
        val mailApp = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(mailApp)
            addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        }
        val contact = Robolectric.buildActivity(ContactUsActvity::class.java).setup().get()
        // Local helper that types text into one form field by view id.
        fun fill(id: Int, text: String) = contact.findViewById<EditText>(id).setText(text)
        fill(R.id.edit_name, "Ali")
        fill(R.id.edit_phone, "0211234567")
        fill(R.id.edit_mobile, "03001234567")
        // "ali@" has no domain part, so the first submit must be refused.
        fill(R.id.edit_email, "ali@")
        singleClick = false
        contact.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast())
        // A refused submit starts no activity.
        assertNull(shadowOf(contact).nextStartedActivity)

        // 1100 ms of looper time passes before the second click, the same gap other tests leave
        // between repeated clicks.
        idle(1100)
        fill(R.id.edit_email, "ali@mail.example")
        contact.findViewById<View>(R.id.btnSubmit).performClick()
        val mail = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The recipient is fixed by the app, not taken from the form.
        assertEquals("info@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Email: ali@mail.example"))
        // After a successful send, the form fields are cleared.
        assertEquals("", contact.findViewById<EditText>(R.id.edit_name).text.toString())
    }

    @Test
    fun daylightSavingSettingMovesThePrayerTimes() {
        val prefs = PrayerTimePrefrences(app)
        // Fajr (index 0) for today at 21.42, 39.83, computed afresh from the current preferences
        // on each call.
        fun fajr() = PryaerTimeCalculator(app, prefs).loadNamazTimeings(Calendar.getInstance(), 21.42, 39.83)[0]
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Turning auto settings off makes the manual salah settings visible.
        settings.findViewById<View>(R.id.tvAutoSetting).performClick()
        assertFalse(prefs.isAutoSettings())
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.layoutSalahSettings).visibility)
        val before = fajr()
        settings.findViewById<View>(R.id.tvDayLight).performClick()
        assertTrue(prefs.isDaylightSaving())
        // Only daylight saving changed between the two calls, so the difference in Fajr comes from
        // that setting.
        assertNotEquals(before, fajr())
    }
}
