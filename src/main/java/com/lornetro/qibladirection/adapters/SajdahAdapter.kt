/*
 * Shows a numbered list of bookmark entries, each row with its surah name and a 1-based count, and
 * reports row taps by position to a listener. Rows come from the list passed in or appended later
 * through setData, which triggers a full rebind. getItemCount reads that same list, so both stay
 * in step. A juz lookup object is fetched lazily from the root Koin scope the first time a row is
 * bound.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.database.JuzDataManager
import com.lornetro.qibladirection.repositories.BookmarksListModel

import java.util.ArrayList

import org.koin.core.component.KoinComponent

class SajdahAdapter(
    private val facoriteList: ArrayList<BookmarksListModel> = arrayListOf(),
    var itemClickListener: SajdahClickListener
) : RecyclerView.Adapter<SajdahAdapter.ViewHolder>(), KoinComponent {

    /**
     * Resolved on first access only, so building the adapter does not touch Koin.
     */
    val juzDataManager: JuzDataManager by lazy { getKoin().scopeRegistry.rootScope.get() }

    interface SajdahClickListener {
        fun onItemClicked(position: Int)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.row_sajdah_item, viewGroup, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val context = viewHolder.tvCountNum.context
        val surahName = facoriteList[position].getsurahName()
        val ayahNumber = facoriteList[position].ayahNo

        val paraNo =
            juzDataManager.getJuzNumber(facoriteList[position].getsurahNo(), ayahNumber)!!
        viewHolder.tvSurahTitle.text = surahName

        // The count is the position plus one, so the first row shows "1".
        viewHolder.tvCountNum.text = (position + 1).toString()

        viewHolder.itemView.setOnClickListener {
            // The listener gets the position this row was bound at, which is an index into
            // facoriteList.
            itemClickListener.onItemClicked(position)
        }

    }

    override fun getItemCount(): Int {
        return facoriteList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvSurahTitle: TextView = view.findViewById(R.id.tvSurahTitleSajdah)
        val tvCountNum: TextView = view.findViewById(R.id.tvCountNumSajdah)

    }

    // appends the items and refreshes the whole list
    fun setData(paraList1: ArrayList<BookmarksListModel>) {
        facoriteList.addAll(paraList1)
        notifyDataSetChanged()
    }


}
