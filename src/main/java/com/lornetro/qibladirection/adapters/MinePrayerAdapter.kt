/*
 * Lists the user's own Prayer posts, one row_mine_pray_item row each: HTML content, a prayed
 * counter, a name/location/date line, and Share, Delete and Move-to-top actions that are handed to
 * PrayItemClicklistener. Move-to-top builds a MoveToTopRequest from the item's ids and the current
 * date from the Koin-injected DataManager. Posts whose status is "0" are drawn as disabled, with
 * gray text and the disable label shown.
 */
package com.lornetro.qibladirection.adapters

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.PrayItemClicklistener
import com.lornetro.qibladirection.models.Prayer
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.web.models.MoveToTopRequest

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MinePrayerAdapter(
    private val prayerList: List<Prayer>, var listener: PrayItemClicklistener
) : RecyclerView.Adapter<MinePrayerAdapter.PrayerHolder>(), KoinComponent {

    /**
     * Resolved lazily by Koin on first access, which in this adapter is the first Move-to-top tap,
     * so a DataManager definition must be registered with Koin by then.
     */
    val dataManager: DataManager by inject()

    inner class PrayerHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvUserDeail: TextView = view.findViewById(R.id.tvUserDetaile)
        var tvPrayerCounter: TextView = view.findViewById(R.id.tvPrayerCounter)
        var txtPrayer: TextView = view.findViewById(R.id.tvPrayer)
        var tvShare: TextView = view.findViewById(R.id.tvShare)
        var tvDelete: TextView = view.findViewById(R.id.tvDelete)
        var tvMoveTop: TextView = view.findViewById(R.id.tvMoveTop)
        var txt_disablePrayer: TextView = view.findViewById(R.id.txt_disable)
        var mCardContainer: CardView = view.findViewById(R.id.cardContainer)
        var viewSeprator: View = view.findViewById(R.id.viewSeprator)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrayerHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_mine_pray_item, parent, false)
        return PrayerHolder(view)
    }


    override fun onBindViewHolder(holder: PrayerHolder, position: Int) {
        val item = prayerList[position]
        val mContext = holder.txtPrayer.context
        // Tags in the content are rendered as styled text rather than shown literally.
        holder.txtPrayer.text = Html.fromHtml(item.content)
        holder.tvPrayerCounter.text = "${item.prayedCounter} users have prayed for this"
        // Letters left in the posted date (e.g. AM/PM), prefixed with a space
        val datePaser =
            " ${item.datePosted?.replace("UTC", "")?.replace("[^A-Za-z]+".toRegex(), "")}"


        // With location_status "1" the location is left out. trimIndent removes the single leading
        // space of this one-line string, but the trailing space stays. Any other value, null
        // included, puts the location between the name and the date.
        if (item.location_status == "1") {
            holder.tvUserDeail.text = """ ${item.userName}, ${
            item.datePosted?.replace("UTC", "")?.let { ExtFunctions.convertDates(it) }
            }$datePaser """.trimIndent()
        } else {
            holder.tvUserDeail.text = """${item.userName}, ${item.location}, ${
            item.datePosted?.replace("UTC", "")?.let { ExtFunctions.convertDates(it) }
            }$datePaser"""
        }



        // Delete passes both the item and its bind-time position.
        holder.tvDelete.setOnClickListener {
            listener.onDelete(item, position)

        }

        holder.tvShare.setOnClickListener {
            listener.onShareClicked(item)
        }

        holder.tvMoveTop?.setOnClickListener {
            // The request is built at tap time, so device_date_time records when the tap happened
            // rather than when the row was bound.
            val mRequest = MoveToTopRequest()
            mRequest.prayer_id = item.prayerId
            mRequest.userId = item.userId
            mRequest.device_date_time = dataManager.getCurrentDate()

            listener.moveTopClicked(mRequest)
        }

        // Both branches set visibility and color because holders are reused, and a row bound after
        // a disabled one would otherwise keep its gray text and visible label.
        if (item.status == "0") {
            holder.txt_disablePrayer.visibility = View.VISIBLE
            holder.txtPrayer.setTextColor(mContext.resources.getColor(R.color.color_gray))

        } else {
            holder.txt_disablePrayer.visibility = View.GONE
            holder.txtPrayer.setTextColor(mContext.resources.getColor(R.color.black))

        }

    }

    override fun getItemCount(): Int {
        return prayerList.size
    }
}
