/*
 * In onCreate, the screen resolves the dua text, decodes the wallpaper drawable for the given
 * index, draws the text centred on a mutable copy and keeps the result in wallpaperWithDua. Each
 * press of share writes that one bitmap as a PNG into the cache and sends it through a
 * FileProvider URI and the system chooser. The image is drawn only once, while sharing can repeat
 * and overwrites the same file each time.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.database.DuaDbManager
import org.koin.android.ext.android.inject
import java.io.File

/**
 * The greeting wallpaper "image_index" with the chosen dua written across it, shared as an image.
 * SelectDuasActivity passes the chosen row's category under "dua_arabic"; the row stands for the
 * category's first dua, whose Arabic is drawn.
 */
class ShareWallpaperWithDua : BaseClass() {
    val dbManager: DuaDbManager by inject()
    /**
     * Set once in onCreate and reused by every share.
     */
    var wallpaperWithDua: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_wallpaper)
        val toolbar = findViewById<Toolbar>(R.id.shareWallpaperToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        val chosen = intent.getStringExtra("dua_arabic") ?: ""
        // When the lookup returns no record, the extra itself is drawn; when the extra is absent,
        // that is an empty string.
        val dua = dbManager.loadAllDuasRecord(chosen).firstOrNull()?.duaArabic ?: chosen
        val index = intent.getIntExtra("image_index", 0)
        // image_index is 0-based and the drawable names are 1-based, so index 0 loads wallpaper_1.
        val wallpaper = resources.getIdentifier("wallpaper_${index + 1}", "drawable", packageName)
        wallpaperWithDua = drawDua(BitmapFactory.decodeResource(resources, wallpaper), dua)
        findViewById<ImageView>(R.id.ivWallpaperDua).setImageBitmap(wallpaperWithDua)
        findViewById<Button>(R.id.btnShareWallpaper).setOnClickListener { share() }
    }

    private fun drawDua(wallpaper: Bitmap, dua: String): Bitmap {
        // Bitmaps decoded from resources can be immutable, and a Canvas needs a mutable bitmap, so
        // a mutable ARGB_8888 copy is drawn on.
        val bitmap = wallpaper.copy(Bitmap.Config.ARGB_8888, true)
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            // Text size scales with the image: a 1080-pixel-wide wallpaper gets text of about 77
            // pixels.
            textSize = bitmap.width / 14f
            setShadowLayer(4f, 1f, 1f, Color.BLACK)
        }
        // The text box is 90% of the width. For 1080 pixels that is 972, and the translate below
        // leaves 54 pixels on each side.
        val width = bitmap.width * 9 / 10
        @Suppress("DEPRECATION") // the Builder needs API 23; the app starts at 21
        val text = StaticLayout(dua, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
        val canvas = Canvas(bitmap)
        // Centres the text block on both axes. A block taller than the bitmap gives a negative
        // offset, and its top and bottom fall outside the image.
        canvas.translate((bitmap.width - width) / 2f, (bitmap.height - text.height) / 2f)
        text.draw(canvas)
        return bitmap
    }

    private fun share() {
        // The file name is fixed, so each share replaces the previous file.
        val file = File(cacheDir, "images/wallpaper_dua.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { wallpaperWithDua?.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match a FileProvider declared for this package, and that provider's
        // paths must cover cacheDir/images.
        val uri = FileProvider.getUriForFile(this, "$packageName.provider", file)
        val share = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(share, getString(R.string.share_via)))
    }
}
