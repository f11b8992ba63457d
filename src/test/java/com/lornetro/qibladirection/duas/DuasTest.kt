/*
 * Drives the duas screens end to end under Robolectric. The tests cover the category grid, a
 * category's list, a dua's detail page and its translation and transliteration settings,
 * downloading and playing the audio pack, and sharing a wallpaper with a chosen dua. clickRow lays
 * out a RecyclerView and clears the shared singleClick flag before tapping a row. openDua starts
 * DuaDetails and waits until its fragment exists. Koin's global context is stopped after each test
 * so none of its state reaches the next one.
 */
package com.lornetro.qibladirection.duas

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.DuaDetails
import com.lornetro.qibladirection.activities.DuasActivity
import com.lornetro.qibladirection.activities.DuasListActivity
import com.lornetro.qibladirection.activities.SelectDuasActivity
import com.lornetro.qibladirection.activities.ShareWallpaperWithDua
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.prefrences.DuasSharedPref
import com.lornetro.qibladirection.services.DuaDownloaderService
import com.lornetro.qibladirection.services.ServiceAlarmReceiver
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class DuasTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * A RecyclerView with no measure and layout pass holds no view holders, and
     * findViewHolderForAdapterPosition would then return null. A 1080 by 6000 px area is laid out
     * so the rows tapped here, up to position 14, get bound.
     */
    private fun RecyclerView.clickRow(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        // The shared singleClick flag is reset before every tap, as the other tests also do before
        // clicking.
        singleClick = false
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * The activity reads the category name and the position of the dua from these two extras.
     */
    private fun openDua(category: String, position: Int): DuaDetails {
        val extras = Bundle().apply { putString("duaCategory", category); putInt("duaPos", position) }
        val activity = Robolectric.buildActivity(DuaDetails::class.java, Intent(context, DuaDetails::class.java).putExtras(extras)).setup().get()
        // The loop polls up to 300 times, about three seconds. Each round sleeps 10 ms so
        // background work can finish, then idles the main looper so posted work runs. If no
        // fragment appears, the activity is still returned and the caller's fragments[0] fails.
        repeat(300) {
            if (activity.supportFragmentManager.fragments.isNotEmpty()) return activity
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun aCategoryListsItsDuasAndOpensTheChosenOne() {
        val duas = Robolectric.buildActivity(DuasActivity::class.java).setup().get()
        // Position 12 in the category grid is the Protection category, as the list checks below
        // confirm.
        duas.findViewById<RecyclerView>(R.id.grid_list).clickRow(12)
        val listIntent = shadowOf(duas).nextStartedActivity
        assertEquals(DuasListActivity::class.java.name, listIntent.component?.className)

        val list = Robolectric.buildActivity(DuasListActivity::class.java, listIntent).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.grid_list)
        // Protection holds 4 duas, and every listed item carries that category.
        assertEquals(4, rows.adapter!!.itemCount)
        assertTrue(list.itemList.all { it.category == "Protection" })
        rows.clickRow(1)
        val details = shadowOf(list).nextStartedActivity
        assertEquals(DuaDetails::class.java.name, details.component?.className)
        assertEquals("Protection", details.getStringExtra("duaCategory"))
        // The detail intent carries the category name and the 0-based row position.
        assertEquals(1, details.getIntExtra("duaPos", -1))

        // Position 14 opens a category with 40 duas.
        duas.findViewById<RecyclerView>(R.id.grid_list).clickRow(14)
        val rabbanas = Robolectric.buildActivity(DuasListActivity::class.java, shadowOf(duas).nextStartedActivity).setup().get()
        assertEquals(40, rabbanas.findViewById<RecyclerView>(R.id.grid_list).adapter!!.itemCount)
    }

    @Test
    fun aDuaShowsItsTranslationOnlyWhenTheSettingAsksForIt() {
        val pref = DuasSharedPref(context)
        // With translation id 0 the translation view is gone while the transliteration is still
        // shown. Id 2 gives the English text.
        pref.setDuaSettingTransaltionId(0)
        var page = openDua("Morning and Evening", 0).supportFragmentManager.fragments[0].requireView()
        assertEquals(View.GONE, page.findViewById<TextView>(R.id.tvDuaTranslation).visibility)
        assertTrue(page.findViewById<TextView>(R.id.tvDuaTransliteration).text.startsWith("Asbahna"))

        pref.setDuaSettingTransaltionId(2)
        pref.setTransliteration(false)
        // A fresh activity is opened so the page reads the changed preferences.
        page = openDua("Morning and Evening", 0).supportFragmentManager.fragments[0].requireView()
        assertTrue(page.findViewById<TextView>(R.id.tvDuaTranslation).text.startsWith("We have entered the morning"))
        assertEquals(View.GONE, page.findViewById<TextView>(R.id.tvDuaTransliteration).visibility)
    }

    @Test
    fun aFinishedDownloadMakesTheDuaPlayable() {
        // AudioServer is a local HTTP stub whose port comes from start(). The qibla.audio.url
        // property points the pack URL at it.
        val server = AudioServer()
        System.setProperty("qibla.audio.url", "http://127.0.0.1:${server.start()}/")
        // Robolectric's MediaPlayer needs media info for any source it is given. This one reports
        // a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = openDua("Morning and Evening", 0)

        // A device ignores abortBroadcast on this non-ordered broadcast; Robolectric would let the Quran
        // downloads' ServiceAlarmReceiver (no Quran download pending) stop it before the dua service's receiver.
        shadowOf(context).registeredReceivers.filter { it.broadcastReceiver is ServiceAlarmReceiver }.forEach { context.unregisterReceiver(it.broadcastReceiver) }
        // Starting the service queues the download. Its DownloadManager id is then read back from
        // DuasSharedPref.
        Robolectric.buildService(DuaDownloaderService::class.java).create().startCommand(0, 1)
        val id = DuasSharedPref(context).getReferenceId().toLong()
        // The device's DownloadManager fetches the pack from the host and reports it finished.
        val request = shadowOf(shadowOf(context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).getRequest(id))
        // The shadow request keeps the source URI and the destination. The pack is fetched from
        // the stub and written to that destination, standing in for the real transfer.
        File(request.destination.path!!).writeBytes(URL(request.uri.toString()).readBytes())
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // The completion broadcast carries the download id. Idling the looper lets the service's
        // receiver process the pack.
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()

        // Once the pack is processed, dua_1.mp3 is expected in the duas folder.
        assertTrue(File(DuaDownloaderService.duasFolder(context), "dua_1.mp3").exists())
        // A device reports the idle call state with "" as the number to apps that may not read the call log; Robolectric gives null.
        ReflectionHelpers.setField(shadowOf(activity.getSystemService(TelephonyManager::class.java)), "incomingPhoneNumber", "")
        // The play tap must not be dropped. After it, the enabled stop button shows that playback
        // began.
        singleClick = false
        activity.findViewById<ImageView>(R.id.btnPlay).performClick()
        assertTrue(activity.findViewById<ImageView>(R.id.btnStop).isEnabled)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aWallpaperIsSharedAsAnImageWithTheChosenDua() {
        // The share screen's bitmap is compared with wallpaper_3 below, so image_index 2 is
        // expected to pick that drawable.
        val intent = Intent(context, SelectDuasActivity::class.java).putExtra("image_index", 2)
        val select = Robolectric.buildActivity(SelectDuasActivity::class.java, intent).setup().get()
        select.findViewById<RecyclerView>(R.id.dua_list).clickRow(0)
        val shareIntent = shadowOf(select).nextStartedActivity
        assertEquals(ShareWallpaperWithDua::class.java.name, shareIntent.component?.className)

        val share = Robolectric.buildActivity(ShareWallpaperWithDua::class.java, shareIntent).setup().get()
        share.findViewById<View>(R.id.btnShareWallpaper).performClick()
        // The started activity is a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        val sent = shadowOf(share).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.lornetro.qibladirection.provider", uri.authority)
        assertEquals("wallpaper_dua.png", uri.lastPathSegment)
        // The shared PNG is read from the cache's images folder. NATIVE graphics mode makes
        // decoding real, so a bitmap that differs from the plain wallpaper shows the dua was drawn
        // onto it.
        val png = File(share.cacheDir, "images/wallpaper_dua.png").readBytes()
        val image = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertFalse(image.sameAs(BitmapFactory.decodeResource(context.resources, R.drawable.wallpaper_3)))
    }
}
