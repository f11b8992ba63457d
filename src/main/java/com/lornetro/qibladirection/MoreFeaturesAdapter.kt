/*
 * Binds a list of MoreFeaturemodel tiles to a RecyclerView, inflating one of two item layouts
 * chosen once by isDuaList, and forwards taps to one optional SimpleClickListener as adapter
 * positions. The listener can be set after the adapter is attached, because each click reads it at
 * tap time.
 */
package com.lornetro.qibladirection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener

/** Tiles of the feature grid (MoreFeatureActivity) and of the dua categories (DuasActivity). */
class MoreFeaturesAdapter(var itemList: ArrayList<MoreFeaturemodel>, var isDuaList: Boolean) :
    RecyclerView.Adapter<MoreFeaturesAdapter.ViewHolder>() {

    private var clickListener: SimpleClickListener? = null

    fun setClickListener(listener: SimpleClickListener) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(if (isDuaList) R.layout.dua_category_item else R.layout.more_feature_item, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.featureName.text = itemList[position].featureName
        holder.featureIcon.setImageResource(itemList[position].featureIcon)
        // holder.adapterPosition is read when the tap happens, not when the row is bound, so the
        // index stays right if rows move after binding. It can be RecyclerView.NO_POSITION (-1)
        // while the holder is being removed.
        holder.itemView.setOnClickListener { clickListener?.onItemClicked(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = itemList.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val featureName: TextView = view.findViewById(R.id.featureName)
        val featureIcon: ImageView = view.findViewById(R.id.featureIcon)
    }
}
