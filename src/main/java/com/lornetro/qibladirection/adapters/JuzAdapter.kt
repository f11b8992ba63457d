/*
 * Shows juz entries as numbered rows with English and Arabic titles. A tap on a row is forwarded
 * to JuzClickListener as that row's position. Items come from the constructor list or from
 * setData, which adds to the list and rebinds every row.
 */
package com.lornetro.qibladirection.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.models.JuzItem

import org.koin.core.component.KoinComponent

class JuzAdapter(
    private val juzList: ArrayList<JuzItem> = arrayListOf(),
    var itemClickListener: JuzClickListener
) : RecyclerView.Adapter<JuzAdapter.ViewHolder>(), KoinComponent {

    interface JuzClickListener {
        fun onItemClicked(position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvJuzTitle: TextView = view.findViewById(R.id.tvJuzTitle)
        val tvCountNum: TextView = view.findViewById(R.id.tvCountNumJuz)
        val tvJuzArabicTitle: TextView = view.findViewById(R.id.tvJuzArabicTitle)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.row_juz_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val juzData = juzList[position]

        viewHolder.tvJuzTitle.text = juzData.engTitle
        viewHolder.tvJuzArabicTitle.text = juzData.arabicTitle
        // The counter is the 1-based row index, not a field of JuzItem. Position 0 shows "1"
        // whatever juz the item holds.
        viewHolder.tvCountNum.text = (position + 1).toString()

        viewHolder.itemView.setOnClickListener {
            // The position is fixed at bind time. The receiver must index the same list order to
            // find the tapped JuzItem.
            itemClickListener.onItemClicked(position)
        }
    }

    override fun getItemCount(): Int {
        return juzList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(paraList1: ArrayList<JuzItem>) {
        // Items are appended after any already in juzList. Passing the same data twice lists it
        // twice.
        juzList.addAll(paraList1)
        notifyDataSetChanged()
    }


}
