/*
 * Shows a numbered list of JuzItem rows in a RecyclerView, each with its Arabic and English
 * titles, and reports taps to a listener by row position. Rows arrive through setData, which
 * appends to the existing list and then refreshes every row.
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

class StopSignAdapter(private val juzList: ArrayList<JuzItem> = arrayListOf(),var itemClickListener: StopSignClickListener) : RecyclerView.Adapter<StopSignAdapter.ViewHolder>(), KoinComponent {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(
            R.layout.row_stop_sign_item,
            viewGroup,
            false
        ))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val juzItem = juzList[position]
        viewHolder.tvJuzTitle.text = juzItem.arabicTitle
        viewHolder.tvSignDetaile.text = juzItem.engTitle
        // Row numbers are one-based, so position 0 shows 1.
        viewHolder.tvCountNum.text = (position+1).toString()

        // The lambda captures position at bind time, and the full refresh in setData rebinds every
        // row, so it stays current after appends.
        viewHolder.itemView.setOnClickListener {
            itemClickListener.onItemClicked(position)
        }
    }

    override fun getItemCount(): Int {
        return juzList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvJuzTitle: TextView = view.findViewById(R.id.tvSign)
        val tvCountNum: TextView = view.findViewById(R.id.tvCountNum)
        val tvSignDetaile: TextView = view.findViewById(R.id.tvSignDetaile)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(paraList1: ArrayList<JuzItem>){
        // Appends rather than replaces, so passing the same list twice shows every item twice.
        this.juzList.addAll(paraList1)
        notifyDataSetChanged()
    }

    interface StopSignClickListener{
        fun onItemClicked(position: Int)
    }
}
