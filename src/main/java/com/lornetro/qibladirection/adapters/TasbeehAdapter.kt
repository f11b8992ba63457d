/*
 * Lists TasbeehModel entries in a RecyclerView with their English title, total, one-based number
 * and progress, and passes taps to a listener with both the position and the model. setData swaps
 * in a new list and refreshes every row. The context is used only to read the localized total
 * label.
 */
package com.lornetro.qibladirection.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.models.TasbeehModel

class TasbeehAdapter(
    private var context: Context,
    private var tasbeehList: MutableList<TasbeehModel> = mutableListOf(),
    private val listener: TashbeehItemListener
) :
    RecyclerView.Adapter<TasbeehAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_tasbeeh_list_item, parent, false)
        )

    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
        val tasbeeh = tasbeehList[position]
        viewHolder.tvTasbeehTItle.text = tasbeeh.tasbeehEng
        // For a total of 500 this shows the localized total label, a space, then 500.
        viewHolder.tvTasbeehDetails.text = context.getString(R.string.total) + " " + (tasbeeh.total)
        viewHolder.tvTasbeehNo.text = (position + 1).toString()
        // Shows progress as count over target, so a count of 33 with totalCounterUpto 100 gives
        // 33/100.
        viewHolder.tvTasbeehCount.text = tasbeeh.count.toString() + "/" + tasbeeh.totalCounterUpto


        // Set on each bind, this replaces the listener that the view holder's init put on the same
        // itemView.
        viewHolder.itemView.setOnClickListener {
            listener.onTasbeehItemCLicked(position,tasbeeh)
        }
    }

    override fun getItemCount(): Int {
        return tasbeehList.size
    }


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTasbeehTItle: TextView = view.findViewById(R.id.tvTasbeehTItle)
        val tvTasbeehDetails: TextView = view.findViewById(R.id.tvTasbeehDetails)
        val tvTasbeehNo: TextView = view.findViewById(R.id.tvTasbeehNo)
        val tvTasbeehCount: TextView = view.findViewById(R.id.tvTasbeehCount)


        init {
            view.setOnClickListener {
                listener.onTasbeehItemCLicked(adapterPosition,tasbeehList[adapterPosition])
            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(paraList1: ArrayList<TasbeehModel>) {
        // Keeps a reference to the caller's list rather than a copy, so later edits to that list
        // show after the next refresh.
        this.tasbeehList = paraList1
        notifyDataSetChanged()
    }

    interface TashbeehItemListener {
        fun onTasbeehItemCLicked(position: Int, tasbeehModel: TasbeehModel)
    }
}
