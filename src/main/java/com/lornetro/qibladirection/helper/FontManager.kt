package com.lornetro.qibladirection.helper

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces loaded once from assets/fonts; built by Koin, which calls init() before handing it out.
 */
class FontManager(private val context: Context) {

    @get:JvmName("faceArabic3")
    var faceArabic3: Typeface = Typeface.DEFAULT
        private set

    fun getFaceArabic3(): Typeface = faceArabic3

    fun init(): FontManager {
        faceArabic3 = Typeface.createFromAsset(context.assets, "fonts/AmiriQuran.ttf")
        return this
    }
}
