/*
 * Keeps a row view and a MainItemClickListener for a RecyclerView, but bindData leaves the view
 * unchanged and ignores its data and position.
 */
package com.lornetro.qibladirection.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.callbacklistener.MainItemClickListener
import org.koin.core.component.KoinComponent

class DataItemViewHolder(var view: View, var clickListener: MainItemClickListener):
    RecyclerView.ViewHolder(view), KoinComponent {
    fun bindData(data: Any, possition : Int){

    }
}
