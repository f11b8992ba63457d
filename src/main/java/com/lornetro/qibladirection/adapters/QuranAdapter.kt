/*
 * Shows a searchable RecyclerView list of QuranModel rows. Each row shows the English and Arabic
 * names, a details line and a 1-based row number. paraList holds the full data and paraListFilter
 * holds the rows on screen. setData replaces both lists, while the Filter from getFilter builds a
 * subset of paraList and swaps it into paraListFilter when the result is published. Row taps go to
 * the QuranAdapterListener with a position and model, and each published result also shows or
 * hides QuranActivity.adsLayout.
 */
package com.lornetro.qibladirection.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.QuranActivity
import com.lornetro.qibladirection.models.QuranModel

class QuranAdapter(
    private var context: Context,
    private var paraList: List<QuranModel> = ArrayList(),
    private val listener: QuranAdapterListener
) : RecyclerView.Adapter<QuranAdapter.MyViewHolder>(), Filterable {
    /**
     * Starts as the same list as paraList, so every row shows until a filter result is published;
     * binding, counting and clicks all read this list, never paraList.
     */
    private var paraListFilter: List<QuranModel> = paraList


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_quran_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val contact = paraListFilter[position]
        holder.tvSurahTitle.text = contact.engSurahName
        // Joins the verse resource, surahSize, placeOfRevelation, the juz resource and paraIndex;
        // no space is added after the verse resource, so any gap there must come from the resource
        // text.
        holder.tvDetailes.text = context.getString(R.string.verse) + contact.surahSize + ", " + contact.placeOfRevelation + ", " + context.getString(
            R.string.juz
        ) + " " + contact.paraIndex
        // Numbers follow the position in the filtered list, so a match shown third reads "3"
        // wherever it sits in the full list.
        holder.tvCountNum.text = (position + 1).toString()
        holder.tvArabicTitle.text=contact.arabicSurahName
        // Set on every bind, this replaces the listener from the holder's init and reports the
        // position captured at bind time.
        holder.itemView.setOnClickListener {
            listener.onItemSelected(position, contact)
        }
    }

    override fun getItemCount(): Int {
        return paraListFilter.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSurahTitle: TextView = itemView.findViewById(R.id.tvSurahTitle)
        val tvDetailes: TextView = itemView.findViewById(R.id.tvDetailes)
        val tvCountNum: TextView = itemView.findViewById(R.id.tvCountNum)
        val tvArabicTitle: TextView = itemView.findViewById(R.id.tvArabicTitle)

        /**
         * Reads adapterPosition when tapped and uses it to pick the row from paraListFilter.
         */
        init {
            itemView.setOnClickListener {
                listener.onItemSelected(adapterPosition, paraListFilter[adapterPosition])
            }
        }
    }

    /**
     * Both fields get the same list instance, which also drops any active filter until getFilter
     * is run again.
     */
    fun setData(paraList1: ArrayList<QuranModel>) {
        this.paraList = paraList1
        this.paraListFilter = paraList1
        notifyDataSetChanged()

    }

    /**
     * Returns the rows on screen, which is the filtered subset after a search, so a tapped
     * position indexes this list correctly.
     */
    fun getParaList(): List<QuranModel> {
        return paraListFilter
    }

    override fun getFilter(): Filter {

        return object : Filter() {

            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                // An empty query gives back the whole paraList.
                val resultList = if (charString.isEmpty()) {
                    paraList
                } else {
                    val filteredList = ArrayList<QuranModel>()
                    for (row in paraList) {

                        // match on English surah name or place of revelation
                        if (row.engSurahName.contains(charString, true) || row.placeOfRevelation.contains(charSequence, true)
                        ) {
                            filteredList.add(row)
                        }
                    }

                    filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // The ads layout is hidden when no row matches and shown again when any row does.
                paraListFilter = filterResults.values as ArrayList<QuranModel>
                if(paraListFilter.isEmpty()){
                    QuranActivity.adsLayout?.visibility=View.GONE
                }else{
                    QuranActivity.adsLayout?.visibility=View.VISIBLE
                }

                // refresh the list with filtered data
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Receives the tapped row's position and its QuranModel.
     */
    interface QuranAdapterListener {
        fun onItemSelected(position: Int, contact: QuranModel)
    }
}
