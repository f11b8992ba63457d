package com.lornetro.qibladirection.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.callbacklistener.ItemClickListener
import com.lornetro.qibladirection.models.FavoriteTable
import org.koin.core.component.KoinComponent

class HFavoriteHistoryViewHolder(var view: View, var clickListener: ItemClickListener):
    RecyclerView.ViewHolder(view), KoinComponent {
    /**
     * Neither the data nor the position is used; the view keeps its inflated content.
     */
    fun bindData(data:FavoriteTable, possition : Int){

    }
}
