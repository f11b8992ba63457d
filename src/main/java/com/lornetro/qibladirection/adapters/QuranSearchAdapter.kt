/*
 * Lists TopicModel search results. Each row shows the English surah name looked up in DataManager,
 * its verse and juz numbers, and a 1-based row number. setData copies the given items into the
 * adapter's own list, so later edits to the caller's list are not shown until setData runs again.
 * Taps are sent to ItemClickListener as the row position with -1 as the second argument.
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

class QuranSearchAdapter( var itemClickListener: ItemClickListener) : RecyclerView.Adapter<QuranSearchAdapter.ViewHolder>(),KoinComponent {
    private var paraListFilter = arrayListOf<TopicModel>()
    /**
     * Koin resolves this lazily, so the first lookup happens on the first bind.
     */
    val dataManager: DataManager by inject()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvSurahTitle: TextView = view.findViewById(R.id.tvSurahTitle)
        val tvDetailes: TextView = view.findViewById(R.id.tvDetailes)
        val tvCountNum: TextView = view.findViewById(R.id.tvCountNum)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.row_quran_search_item, viewGroup, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val contact = paraListFilter[position]
        // surahNo is 1-based: surahNo 2 reads engSurahName[1], and 0 would fall outside the list.
        viewHolder.tvSurahTitle.text = dataManager.engSurahName[contact.surahNo - 1]
        viewHolder.tvDetailes.text="Verses: "+contact.versesNo+", Juz: "+contact.paraNo
        viewHolder.tvCountNum.text = (position + 1).toString()
        viewHolder.itemView.setOnClickListener {
            // The second argument is always -1 from this adapter.
            itemClickListener.onItemClick(position,-1)
        }
    }

    override fun getItemCount(): Int {
        return paraListFilter.size
    }


    /**
     * Clears first so the new items replace the old ones instead of being appended.
     */
    fun setData(paraList1: ArrayList<TopicModel>) {
        paraListFilter.clear()
        paraListFilter.addAll(paraList1)
        notifyDataSetChanged()

    }
}
