/*
 * Lists the glossary in a vertical RecyclerView, passing the words and their meanings to
 * GlossaryAdapter as two separate lists.
 */
package com.lornetro.qibladirection.activities

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.GlossaryAdapter

/** The Hajj and Umrah terms with their meanings. */
class GlossaryActivity : BaseClass() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glossary)
        val toolbar = findViewById<Toolbar>(R.id.glossaryToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.glossaryList).apply {
            layoutManager = LinearLayoutManager(this@GlossaryActivity)
            // The two arrays are paired by index. Adding a term means adding its meaning at the
            // same position in glossary_meanings.
            adapter = GlossaryAdapter(this@GlossaryActivity,
                resources.getStringArray(R.array.glossary_words).toList(),
                resources.getStringArray(R.array.glossary_meanings).toList())
        }
    }
}
