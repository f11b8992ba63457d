/*
 * Shows each dua with a 1-based number, its Arabic text and its English text. Taps are reported
 * through an optional listener set after construction. Until one is set, taps are ignored.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.DuaModel

/** The duas of one category: number, Arabic and English. */
class DuaCateAdapter(var duaList: ArrayList<DuaModel>) : RecyclerView.Adapter<DuaCateAdapter.ViewHolder>() {

    /**
     * Null until setItemClickListener is called.
     */
    private var itemClickListener: SimpleClickListener? = null

    fun setItemClickListener(listener: SimpleClickListener) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dua_cate_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The number comes from the position, not from the model, so position 0 shows "1".
        holder.tvDuaNo.text = (position + 1).toString()
        holder.tvDuaArabic.text = duaList[position].duaArabic
        holder.tvDuaEnglish.text = duaList[position].duaEnglish
        // Read at click time, so it can be RecyclerView.NO_POSITION (-1) while the row is being
        // removed.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClicked(holder.adapterPosition) }
    }

    /**
     * duaList is a public var, so changes to it need a notify call before they show.
     */
    override fun getItemCount(): Int = duaList.size

    /**
     * Views are looked up once per holder and reused on each bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDuaNo: TextView = view.findViewById(R.id.tvDuaNo)
        val tvDuaArabic: TextView = view.findViewById(R.id.tvDuaArabic)
        val tvDuaEnglish: TextView = view.findViewById(R.id.tvDuaEnglish)
    }
}
