/*
 * Shows a list of ManualPrayerCorrectionItem entries in a RecyclerView, one row_azan_item row
 * each, with the entry's correctionName in tvAzaanVoice and its correction value as text in
 * tvAzaanName. A tap on a row reports only that row's index to itemClickListener, not the item.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.ManualPrayerCorrectionItem

import org.koin.core.component.KoinComponent

/**
 * The adapter keeps this list reference; with the default empty list getItemCount returns 0 and no
 * row is bound.
 */
class ManualCorrectionAdapter(
    private val correctionList: ArrayList<ManualPrayerCorrectionItem> = arrayListOf(),
    var itemClickListener: SimpleClickListener,
) : RecyclerView.Adapter<ManualCorrectionAdapter.ViewHolder>(), KoinComponent {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvAzaanVoice: TextView = view.findViewById(R.id.tvAzaanVoice)
        val tvAzaanName: TextView = view.findViewById(R.id.tvAzaanName)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches rows itself, while passing the
        // parent still lets the row layout's own layout params apply.
        val itemView =
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.row_azan_item,
                viewGroup,
                false
            )


        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = correctionList[position]
        viewHolder.tvAzaanVoice.text = item.correctionName
        // The correction value is turned into text with toString, so a number such as 2 shows as
        // "2".
        viewHolder.tvAzaanName.text = item.correction.toString()
        // The index is captured when the row is bound, so if rows are inserted or removed without
        // a rebind, a tap reports the old index.
        viewHolder.itemView.setOnClickListener {
            itemClickListener.onItemClicked(position)
        }


        viewHolder.itemView.setOnClickListener {
            itemClickListener.onItemClicked(position)
        }

    }

    override fun getItemCount(): Int {
        return correctionList.size
    }


}
