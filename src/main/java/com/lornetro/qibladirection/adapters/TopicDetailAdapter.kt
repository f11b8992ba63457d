/*
 * Shows a list of TopicModel entries in a RecyclerView, one row per entry, with the surah's
 * English name, its verse and juz numbers, and a 1-based row number. Names come from the
 * Koin-injected DataManager, indexed by surah number. Row clicks go to the ItemClickListener, and
 * setData replaces the list's contents in place before redrawing.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.ItemClickListener
import com.lornetro.qibladirection.helper.TopicModel
import com.lornetro.qibladirection.utilities.DataManager

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TopicDetailAdapter(
    var paraListFilter: ArrayList<TopicModel>,
    var itemClickListener: ItemClickListener
) :
    RecyclerView.Adapter<TopicDetailAdapter.ViewHolder>(), KoinComponent {

    /**
     * Koin resolves this lazily on first access, which happens at the first bind.
     */
    val dataManager: DataManager by inject()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvSurahTitle: TextView = view.findViewById(R.id.tvSurahTitle)
        val tvDetailes: TextView = view.findViewById(R.id.tvDetailes)
        val tvCountNum: TextView = view.findViewById(R.id.tvCountNum)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.row_quran_search_item, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val para = paraListFilter[position]
        // surah numbers are 1-based
        viewHolder.tvSurahTitle.text = dataManager.engSurahName[para.surahNo - 1]
        viewHolder.tvDetailes.text = "Verses: ${para.versesNo}, Juz: ${para.paraNo}"

        viewHolder.tvCountNum.text = (position + 1).toString()

        viewHolder.itemView.setOnClickListener {
            // This adapter always passes -1 as the second argument; the first is the position
            // captured at bind time.
            itemClickListener.onItemClick(position, -1)
        }
    }

    override fun getItemCount(): Int {
        return paraListFilter.size
    }

    fun setData(paraList1: ArrayList<TopicModel>) {
        paraListFilter.clear()
        // Copies into the adapter's own list rather than keeping paraList1, so the list passed to
        // the constructor sees the change too.
        paraListFilter.addAll(paraList1)
        notifyDataSetChanged()
    }

}
