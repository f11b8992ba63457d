/*
 * Shows each PrayerVoiceItem as a row with its prayer name and voice. A tap on a row passes the
 * row's position to the SimpleClickListener, and the caller reads the item from its own list.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.PrayerVoiceItem

import java.util.ArrayList

import org.koin.core.component.KoinComponent

/**
 * With no list given, the adapter starts with an empty list and shows no rows.
 */
class PrayerVoiceAdapter(
    private val prayersList: ArrayList<PrayerVoiceItem> = arrayListOf(),
    var itemClickListener: SimpleClickListener
) : RecyclerView.Adapter<PrayerVoiceAdapter.ViewHolder>(), KoinComponent {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.row_azan_item, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val prayer = prayersList[position]
        viewHolder.tvAzaanName.text = prayer.prayerName
        viewHolder.tvAzaanVoice.text = prayer.prayerVoice

        // The position is captured when the row is bound, so the listener gets the index as it was
        // at that bind.
        viewHolder.itemView.setOnClickListener {
            itemClickListener?.onItemClicked(position)
        }
        viewHolder.itemView.setOnClickListener { view: View? ->

            itemClickListener.onItemClicked(position)

        }

    }

    override fun getItemCount(): Int = prayersList.size

    /**
     * Nested rather than inner, so holders keep no reference to the adapter. Both views are looked
     * up once in init.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAzaanVoice: TextView
        val tvAzaanName: TextView

        init {
            this.tvAzaanVoice = itemView.findViewById(R.id.tvAzaanVoice)
            this.tvAzaanName = itemView.findViewById(R.id.tvAzaanName)
        }
    }

}
