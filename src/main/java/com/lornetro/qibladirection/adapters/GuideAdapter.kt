/*
 * Lists guide titles from a string array as numbered rows. A tap on a row is reported to the
 * SimpleClickListener with that row's position.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener

class GuideAdapter(
    var index: Int,
    var list: Array<String>,
    var click: SimpleClickListener
) :
    RecyclerView.Adapter<GuideAdapter.MyViewHolder>() {

    interface OnClick {
        fun onClick()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView
        var tvCountNum: TextView

        init {
            tvTitle = itemView.findViewById<View>(R.id.tvTitle) as TextView
            tvCountNum = itemView.findViewById<View>(R.id.tvCountNum) as TextView
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        // inflate the item Layout
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_guide_item, parent, false)

        return MyViewHolder(v)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tvTitle.text = list[position]
        // The displayed number is 1-based, so the first title (position 0) shows "1".
        holder.tvCountNum.text = "${position+1}"

        holder.itemView.setOnClickListener {
            // The position is captured when the row is bound, so the listener receives the index
            // into list for the title shown.
            click.onItemClicked(position)
        }
    }


    override fun getItemCount(): Int {

        return list.size

    }
}
