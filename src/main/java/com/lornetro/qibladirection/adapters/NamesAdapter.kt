/*
 * Shows NamesModel entries with a 1-based number, the eng name, meaning and arabic text, and can
 * briefly highlight one row. hilightListItem stores the position and rebinds every row. The bind
 * for that position paints the selected background and resets the stored position to -1, so any
 * later bind paints it transparent again. Taps go to the listener given through setClickListener
 * and are ignored while none is set.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.NamesModel

class NamesAdapter(private val catlist:ArrayList<NamesModel>) : RecyclerView.Adapter<NamesAdapter.ViewHolder>(){
    private var clickListener: SimpleClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvNumber: TextView = view.findViewById(R.id.tvNumber)
        val cl: ConstraintLayout = view.findViewById(R.id.parentLayout)
        val tvTranslitration: TextView = view.findViewById(R.id.tvTransitration)
        val tvNameArabic: TextView = view.findViewById(R.id.tvArabicNameLbl)

    }

    /**
     * -1 matches no position, so no row is highlighted.
     */
    var selectedPosition = -1

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.name_items, viewGroup, false)

        return ViewHolder(itemView)
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        // After hilightListItem(4) the fifth row is painted; if that row is off screen during the
        // rebind, the value stays set until it is bound on scrolling.
        if (position == selectedPosition) {
            // The highlight is shown once, then cleared
            selectedPosition = -1
            viewHolder.cl.setBackgroundResource(R.drawable.selectedng)
        } else {
            viewHolder.cl.setBackgroundResource(R.drawable.transparent)
        }



        viewHolder.tvName.text = catlist[position].eng
        // Numbers come from the position, so the first entry shows "1".
        viewHolder.tvNumber.text = (position + 1).toString()
        viewHolder.tvTranslitration.text = catlist[position].meaning
        viewHolder.tvNameArabic.text = catlist[position].arabic

        viewHolder.itemView.setOnClickListener {
            clickListener?.onItemClicked(position)

        }


    }


    override fun getItemCount(): Int {
        return catlist.size
    }


    fun hilightListItem(position: Int) {
        selectedPosition = position
        // Rebinds every row so the newly chosen row can pick up the highlight.
        notifyDataSetChanged()

    }

    fun setClickListener(itemClickListener: SimpleClickListener?) {
        clickListener = itemClickListener
    }



}
