/*
 * Holds a row view and click listener; both bind methods accept data and position but leave the
 * row unchanged.
 */
package com.lornetro.qibladirection.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.callbacklistener.ItemClickListener

import org.koin.core.component.KoinComponent

class QiblaItemViewHolder(var view: View, var clickListener: ItemClickListener) :
    RecyclerView.ViewHolder(view), KoinComponent {

    fun bindData(data: Any, position: Int) {
    }

    fun setData(nativeAd: Any, position: Int) {

    }

}
