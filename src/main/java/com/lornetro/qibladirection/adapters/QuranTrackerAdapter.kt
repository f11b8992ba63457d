/*
 * Shows a reading log with one row per index of three parallel lists: date, surah number and ayah
 * number. The row count comes from _dateList alone, so the surah and ayah lists need at least as
 * many entries. Surah names are looked up in a Koin-injected DataManager, and the divider line is
 * hidden on the last row.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.utilities.DataManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class QuranTrackerAdapter(
    var _dateList: ArrayList<String>,
    var _surahList: ArrayList<Int>,
    var _ayahList: ArrayList<Int>
) : RecyclerView.Adapter<QuranTrackerHolder>(),KoinComponent{

    val dataManager: DataManager by inject()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuranTrackerHolder {
        return QuranTrackerHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_quran_tracker, parent, false)
        )
    }

    override fun onBindViewHolder(holder: QuranTrackerHolder, position: Int) {
        holder.txt_date.text = _dateList.get(position)

        if (_dateList.size==0){
            holder.txt_surrah.text = ""
            holder.txt_ayah.text = ""
        }else{
            // Surah numbers are 1-based, so a stored 3 reads engSurahName[2].
            holder.txt_surrah.text = dataManager.engSurahName[_surahList.get(position)-1]
            // Prefixing "" turns the ayah number into text.
            holder.txt_ayah.text = "" + _ayahList.get(position)
        }

        // Recycled holders keep their old visibility, so every row must set it again: only the
        // last row hides the divider.
        if (position == itemCount - 1) {
            holder.line.visibility = View.GONE
        }else{
            holder.line.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return _dateList.size
    }

}
