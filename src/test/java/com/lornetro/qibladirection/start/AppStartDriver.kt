/*
 * Resolves the package's launch intent and checks it targets SplashActivity. It then builds each
 * activity from the intent the previous one started, for at most six screens. After each activity
 * is set up, the main looper's clock is advanced so delayed starts fire before
 * shadowOf(...).nextStartedActivity is read. show() walks the visible view tree for non-blank
 * texts, then draws the decor view into a bitmap, which needs the native graphics mode.
 */
package com.lornetro.qibladirection.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lornetro.qibladirection.activities.SplashActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (README): the host's part only. Robolectric creates AppClasses, the launcher
 * activity starts, the clock advances, and each activity the app starts on its own is followed;
 * every screen's activity and visible texts are printed, with a PNG under app/target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartDriver {

    /**
     * Koin is stopped so a later test's application can start it again.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun runTheAppFromItsLauncher() {
        val launcher = RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().packageName)!!
        assertTrue(launcher.component!!.className == SplashActivity::class.java.name)
        var intent: Intent? = launcher
        var screens = 0
        // The six-screen cap ends the run even if activities keep starting one another.
        while (intent != null && screens < 6) {
            val activity = Robolectric.buildActivity(
                Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
            ).setup().get()
            // Advancing the clock by 10 s runs delayed posts, such as timed moves to the next
            // screen.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
            show(activity, ++screens)
            // A null here means the activity started nothing, which ends the loop.
            intent = shadowOf(activity).nextStartedActivity
        }
        assertTrue(screens > 0)
    }

    private fun show(activity: Activity, n: Int) {
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        fun walk(v: View) {
            // A view that is not VISIBLE is skipped together with all its children.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        println("== screen $n: ${activity.javaClass.name}")
        texts.forEach { println("   $it") }
        // Drawing or file errors are swallowed so they do not end the run. The size is forced to
        // at least 1 because createBitmap rejects a zero width or height.
        runCatching {
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the test's working directory.
            val file = File("target/screens/$n-${activity.javaClass.simpleName}.png")
            file.parentFile!!.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
