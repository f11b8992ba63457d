/*
 * Sets up a toolbar with a back arrow and a ViewPager whose pages are three drawables handed to
 * SlidingImageAdapter.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.SlidingImageAdapter

/** Swipeable pictures of the Hajj route (Makkah, Mina, Arafah, Muzdalifah). */
class HajjMapActivity : BaseClass() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hajj_map)
        val toolbar = findViewById<Toolbar>(R.id.hajjMapToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Pages appear in list order. Adding a picture means adding its drawable to this list.
        findViewById<ViewPager>(R.id.hajjMapPager).adapter =
            SlidingImageAdapter(arrayListOf(R.drawable.hajj_map_1, R.drawable.hajj_map_2, R.drawable.hajj_map_3))
    }
}
