package com.lornetro.qibladirection.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R

/**
 * Titles and meanings are parallel lists. Row i pairs titlesList[i] with meaningList[i].
 */
class GlossaryAdapter(private val context: Context, private var titlesList: List<String>,
                      private  var meaningList: List<String>) :
    RecyclerView.Adapter<GlossaryAdapter.MyViewHolder>() {
    //List variables to set recyclerView
    var titleList = titlesList
    var meaningsList = meaningList

    //Inner class for binding views
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var meaning: TextView

        init {
            title = itemView.findViewById<View>(R.id.txt_glos_word) as TextView
            meaning = itemView.findViewById<View>(R.id.txt_glos_meaning) as TextView
        }

    }

    //Override function to inflate layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // inflate the item Layout
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_grossry_item,parent,false)
        return MyViewHolder(v)
    }
    //Override function to set data
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.title.text = titleList.get(position).toString()
        holder.meaning.text = meaningsList.get(position).toString()
    }
    //Override function to pass size of list
    override fun getItemCount(): Int {
       // The count comes from the titles alone. If the meanings list is shorter, binding the extra
       // rows throws.
       return titleList.size
    }

}
