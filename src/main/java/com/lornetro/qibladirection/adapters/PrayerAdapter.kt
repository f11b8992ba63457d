/*
 * Binds a list of Prayer items to RecyclerView rows, each showing the prayer's HTML content, a
 * "users have prayed" count and a line made of the user name, an optional location and the posted
 * date. Report taps go to PrayerClickListener unless the prayer's userId matches the signed-in id
 * from the Koin-injected DataManager, which shows a snackbar instead. Pray taps are debounced,
 * increment a counter stored in the injected TinyDB and forward the item to the listener. State
 * from the last accepted pray tap is kept in adapter fields shared by every row.
 */
package com.lornetro.qibladirection.adapters

import android.os.SystemClock
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.PrayerClickListener
import com.lornetro.qibladirection.models.Prayer
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions.convertDates
import com.lornetro.qibladirection.utilities.errorSnack
import com.lornetro.qibladirection.utilities.TinyDB

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PrayerAdapter(private val prayerList: List<Prayer>, var listener: PrayerClickListener) :
    RecyclerView.Adapter<PrayerAdapter.PrayerHolder>(), KoinComponent {

    /**
     * Filled only by an accepted pray tap, so it holds the prayer from the most recent one and
     * stays null until then.
     */
    private var mPrayerModel: Prayer? = null
    private var lastClick = 0L
    var pos: Int = 0
    /**
     * Starts at 0 for each adapter instance, so the value written to TinyDB counts accepted taps
     * since this adapter was created.
     */
    var clickingCounter = 0
    var inappropirateCounter = 0
    var prayerCounter: String = ""
    var txtCounter: TextView? = null
    val dataManager: DataManager by inject()
    val tinyDB: TinyDB by inject()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrayerAdapter.PrayerHolder {
        val holder = PrayerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_pray_item, parent, false)
        )
        return holder
    }

    override fun onBindViewHolder(holder: PrayerAdapter.PrayerHolder, position: Int) {
        val prayData = prayerList[position]
        holder.tvPrayer.text = Html.fromHtml(prayData.content)
        holder.tvPrayerCounter.text =  prayData.prayedCounter + " users have prayed for this"
        // Removes the "UTC" marker before the date is converted.
        val previousDateString = prayData.datePosted?.replace("UTC", "")
        // Letters-only part of the posted date (e.g. the time zone / AM-PM suffix)
        val dates = " ${previousDateString?.replace("[^A-Za-z]+".toRegex(), "")}"
        val previousDate = previousDateString?.convertDates()
        // A location_status of "1" leaves the location out, even when one is present.
        if (prayData.location_status == "1") {
            holder.tvUserDetaile.text =
                (prayData.userName + ", " + previousDate + " " + dates)
        } else {
            // A null or empty location gives the same text as the hidden-location case.
            if (prayData.location.isNullOrEmpty()) {
                holder.tvUserDetaile.text =
                    (prayData.userName + ", " + previousDate + " " + dates)
            } else {
                // No space is added before dates because dates already begins with one.
                holder.tvUserDetaile.text =
                    (prayData.userName + ", " + prayData.location + ", " + previousDate + dates)
            }
        }
        holder.btnReport.setOnClickListener {

            // The id is turned into a string before the case-insensitive compare, so a null id
            // becomes the text "null".
            if ("${dataManager.getUserId()}".equals(prayData.userId, ignoreCase = true)) {
                holder.tvUserDetaile?.errorSnack("You can'r report your own prayer")
            } else {
                listener?.onReportClicked(position, prayData)
            }
        }

        holder.btnPrayForThis.setOnClickListener {
            // Ignore taps within two seconds of the previous one
            if (SystemClock.elapsedRealtime() - lastClick < 2000) return@setOnClickListener
            listener.onPrayClicked(position, prayData)
            clickingCounter = clickingCounter + 1
            tinyDB.putInt(Constants.KEY_PRAY_COUNTER, clickingCounter)
            // A null inappropriate_counter is stored as 0.
            inappropirateCounter = prayData.inappropriate_counter?.toInt() ?: 0
            mPrayerModel = prayData
            val input = holder.tvPrayerCounter.text.toString()
            // Keeps only the digits, so "12 users have prayed for this" becomes "12".
            prayerCounter = "\\D+".toRegex().replace(input, "")
            txtCounter = holder.tvPrayerCounter
            // Set only after a tap is accepted, so the 2000 ms window runs from the last accepted
            // tap, not from the last attempt.
            lastClick = SystemClock.elapsedRealtime();


        }
    }

    override fun getItemCount(): Int = prayerList.size

    /**
     * Looks up each row view once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    inner class PrayerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvUserDetaile: TextView = itemView.findViewById(R.id.tvUserDetaile)
        var tvPrayerCounter: TextView = itemView.findViewById(R.id.tvPrayerCounter)
        var tvPrayer: TextView = itemView.findViewById(R.id.tvPrayer)
        var btnPrayForThis: TextView = itemView.findViewById(R.id.btnPrayForThis)
        var btnReport: TextView = itemView.findViewById(R.id.btnReport)
    }

}
