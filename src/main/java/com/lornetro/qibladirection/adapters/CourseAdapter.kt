/*
 * Binds CourseItem entries to rows that show an icon and a title, and passes a clicked row's
 * position to itemClickListener.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.CourseItem

class CourseAdapter(
    private val courseList: ArrayList<CourseItem>,
    var itemClickListener: SimpleClickListener
) : RecyclerView.Adapter<CourseAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val listItem: View = layoutInflater.inflate(R.layout.row_course_item, viewGroup, false)
        return ViewHolder(listItem)
    }

    /**
     * Each bind overwrites both the icon and the title, so recycled holders show no stale content;
     * the click listener is also replaced with one that captures this position.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.ivCourseIcon.setImageResource(courseList[position].icon)
        viewHolder.tvCourseTitle.text = courseList[position].title


        viewHolder.itemView?.setOnClickListener {
            itemClickListener.onItemClicked(position)
        }
    }

    /**
     * Rows match courseList entries one to one, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return courseList.size
    }

    /**
     * Both views are looked up once per inflated row and reused across binds.
     */
    class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        val ivCourseIcon: ImageView = itemLayoutView.findViewById(R.id.ivCourseIcon)
        val tvCourseTitle: TextView = itemLayoutView.findViewById(R.id.tvCourseTitle)
    }
}
