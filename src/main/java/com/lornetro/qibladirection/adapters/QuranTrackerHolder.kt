package com.lornetro.qibladirection.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R

/** A row of QuranTrackerAdapter: the day, the surah, the ayahs read and the divider under it. */
class QuranTrackerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val txt_date: TextView = itemView.findViewById(R.id.txt_date)
    val txt_surrah: TextView = itemView.findViewById(R.id.txt_surrah)
    val txt_ayah: TextView = itemView.findViewById(R.id.txt_ayah)
    val line: View = itemView.findViewById(R.id.line)
}
