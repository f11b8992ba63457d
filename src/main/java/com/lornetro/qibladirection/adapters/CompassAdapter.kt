/*
 * Binds CompassItem entries to a list of compass choices, showing each icon and title. Positions 6
 * and above also show a pro badge until isAlreadyPurchased reports a purchase. A click only passes
 * the row position to itemClickListener, which decides what happens next.
 */
package com.lornetro.qibladirection.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adsutils.isAlreadyPurchased
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.models.CompassItem

class CompassAdapter(
    private val context: Context,
    private val compassList: ArrayList<CompassItem>,
    var itemClickListener: SimpleClickListener
) :
    RecyclerView.Adapter<CompassAdapter.ViewHolder>() {

    /**
     * The row is inflated without attaching it to the parent, because RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val listItem: View = layoutInflater.inflate(R.layout.row_compass_item, viewGroup, false)
        return ViewHolder(listItem)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.ivCompass?.setImageResource(compassList[position].compassIcon)
        viewHolder.tvCompassTitle?.text = compassList[position].compassTitle

        // Example: position 7 without a purchase shows the badge, while position 3 never does.
        // Every branch sets the visibility explicitly, so a recycled holder never keeps a badge
        // from another row.
        if (position >= 6) {
            if (isAlreadyPurchased(context)) {
                viewHolder.tvCompassPro.visibility = View.GONE
            } else {
                viewHolder.tvCompassPro.visibility = View.VISIBLE
            }
        } else {
            viewHolder.tvCompassPro.visibility = View.GONE
        }


        // The captured position is the one known at bind time.
        viewHolder.itemView?.setOnClickListener {
            itemClickListener.onItemClicked(position)
        }
    }

    override fun getItemCount(): Int {
        return compassList.size
    }

    class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        val ivCompass: ImageView = itemLayoutView.findViewById(R.id.ivCompass)
        val tvCompassTitle: TextView = itemLayoutView.findViewById(R.id.tvCompassTitle)
        /**
         * The pro badge is an ImageView found under pro_btn.
         */
        val tvCompassPro: ImageView = itemLayoutView.findViewById(R.id.pro_btn)
    }
}
