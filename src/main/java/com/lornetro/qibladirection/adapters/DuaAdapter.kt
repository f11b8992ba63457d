/*
 * Binds each entry's category name into a row and reports taps through an optional
 * SimpleClickListener set after construction. Until a listener is set, taps do nothing.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.DuaModelClass

/** The duas offered for a greeting wallpaper, one row per category. */
class DuaAdapter(var duaList: ArrayList<DuaModelClass>) : RecyclerView.Adapter<DuaAdapter.ViewHolder>() {

    /**
     * Null until setClickListener is called. Clicks before that are ignored by the safe call.
     */
    private var clickListener: SimpleClickListener? = null

    fun setClickListener(listener: SimpleClickListener) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.select_dua_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDuaName.text = duaList[position].categories_name
        // The position is read at click time, so it reflects the row's current place. It is
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { clickListener?.onItemClicked(holder.adapterPosition) }
    }

    /**
     * duaList is a public var, so the caller must call a notify method after replacing or changing
     * it.
     */
    override fun getItemCount(): Int = duaList.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDuaName: TextView = view.findViewById(R.id.tvDuaName)
    }
}
