/*
 * Shows a list of image resource ids in a RecyclerView, loading each one with Picasso into a card.
 * The card layout is picked by isHorizontal, and a tap on the item reports its position through
 * SimpleClickListener. A tap on the card is forwarded to the image's own click handler, so both
 * paths reach the same callback.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.squareup.picasso.Picasso

class WallpaperAdapter(
    var isHorizontal: Boolean = false,
    var imagesData: ArrayList<Int>,
    val simpleClickListener: SimpleClickListener
) : RecyclerView.Adapter<WallpaperAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return imagesData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // isHorizontal is read only when a holder is inflated, so changing it later affects only
        // holders created afterward.
        val view = if (isHorizontal) {
            LayoutInflater.from(parent.context).inflate(R.layout.viewer_image_item, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.single_image_item, parent, false)
        }

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Picasso.get().load(imagesData[position]).into(holder.selectedImage)

        // performClick runs the image listener set below, so a tap on the card and a tap on the
        // image report the same position.
        holder.layoutImgContainer.setOnClickListener {
            holder.selectedImage.performClick()
        }

        holder.selectedImage.setOnClickListener {
            simpleClickListener.onItemClicked(position)
        }
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val selectedImage: ImageView = view.findViewById(R.id.selectedImage)
        val layoutImgContainer: CardView = view.findViewById(R.id.layoutImgContainer)
    }

}
