/*
 * Picks a pair of string arrays by the "index" extra and lists the step titles through
 * GuideAdapter. A tap shows that step's full text in a dialog. The toolbar title comes from the
 * "title" extra when one is given.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.GuideAdapter
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener

/** One section of the Hajj and Umrah guide: extra "index" "1" Umrah, "2" Hajj, "3" Ihram, "4" supplications, "5" misc. */
class GuideActivity : BaseClass() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        val toolbar = findViewById<Toolbar>(R.id.guideToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        intent.getStringExtra("title")?.let { supportActionBar?.title = it }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // A missing or non-numeric index falls back to section 1. A number outside 1..5 throws
        // ArrayIndexOutOfBoundsException on the next line. Example: "4" gives SECTIONS[3], the
        // supplication arrays.
        val index = intent.getStringExtra("index")?.toIntOrNull() ?: 1
        val section = SECTIONS[index - 1]
        // Titles and details are paired by position. Each section's details array needs at least
        // as many entries as its titles array, or a tap on a later row throws.
        val titles = resources.getStringArray(section.first)
        val details = resources.getStringArray(section.second)
        findViewById<RecyclerView>(R.id.guideList).apply {
            layoutManager = LinearLayoutManager(this@GuideActivity)
            adapter = GuideAdapter(index, titles, object : SimpleClickListener {
                override fun onItemClicked(position: Int) {
                    AlertDialog.Builder(this@GuideActivity)
                        .setTitle(titles[position])
                        .setMessage(details[position])
                        .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            })
        }
    }

    companion object {
        /** Step titles and their texts, by section index - 1. */
        private val SECTIONS = arrayOf(
            R.array.guide_umrah_titles to R.array.guide_umrah_details,
            R.array.guide_hajj_titles to R.array.guide_hajj_details,
            R.array.guide_ihram_titles to R.array.guide_ihram_details,
            R.array.guide_dua_titles to R.array.guide_dua_details,
            R.array.guide_misc_titles to R.array.guide_misc_details
        )
    }
}
