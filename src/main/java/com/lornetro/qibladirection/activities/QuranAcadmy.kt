/*
 * Builds the course list by pairing each course_titles entry with the icon at the same index and
 * shows the list through CourseAdapter. This activity is the adapter's click listener, and a click
 * opens CourseDetailActivity for the tapped position.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adapters.CourseAdapter
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.CourseItem

/** The Quran academy's courses; a course opens its details (CourseDetailActivity, by position). */
class QuranAcadmy : BaseClass(), SimpleClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quran_acadmy)
        val toolbar = findViewById<Toolbar>(R.id.academyToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val titles = resources.getStringArray(R.array.course_titles)
        val icons = intArrayOf(R.drawable.ic_course_reading, R.drawable.ic_course_recitation,
            R.drawable.ic_course_translation, R.drawable.ic_course_memorization)
        // Titles and icons are paired by index, so course_titles may have at most as many entries
        // as the four icons. Each extra title would index past the icon array and throw.
        val courses = titles.indices.mapTo(ArrayList()) { CourseItem(titles[it], icons[it]) }
        findViewById<RecyclerView>(R.id.courseList).apply {
            layoutManager = LinearLayoutManager(this@QuranAcadmy)
            adapter = CourseAdapter(courses, this@QuranAcadmy)
        }
    }

    override fun onItemClicked(position: Int) {
        // Only the list position travels to the detail screen, under the key KeyItemPosition.
        startActivity(Intent(this, CourseDetailActivity::class.java).putExtra("KeyItemPosition", position))
    }
}
