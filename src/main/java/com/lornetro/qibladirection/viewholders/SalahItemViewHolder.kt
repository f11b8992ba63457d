/*
 * Shows a horizontal strip of prayer entries inside one row and sends every navigation intent it
 * produces to clickListener instead of starting activities itself. bindData copies the untyped
 * data into a PrayerModel list, then builds a SalahAdapter over that list and installs it on the
 * nested RecyclerView. The view-all tap and the item taps both end in clickListener.onItemClicked,
 * and only item taps pass through the single-click helpers first.
 */
package com.lornetro.qibladirection.viewholders

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.SalahActivity
import com.lornetro.qibladirection.adapters.SalahAdapter
import com.lornetro.qibladirection.adsutils.getSingleClick
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.callbacklistener.MainItemClickListener
import com.lornetro.qibladirection.models.PrayerModel
import org.koin.core.component.KoinComponent

class SalahItemViewHolder(
    var context: Context,
    var view: View,
    var clickListener: MainItemClickListener, var listener: SalahAdapter.OnItemClickListener
) : RecyclerView.ViewHolder(view), KoinComponent {

    fun bindData(data: Any?, position: Int) {
        val salahList = ArrayList<PrayerModel>()
        // data must be an ArrayList holding only PrayerModel items; null, another type or any
        // other element type makes a cast throw.
        for (i in data as ArrayList<*>) {
            salahList.add(i as PrayerModel)
        }


        // Every setup step on rvSalah uses ?., so a layout without list_salah skips the list
        // without failing.
        val rvSalah = view.findViewById<RecyclerView?>(R.id.list_salah)
        view.findViewById<TextView>(R.id.tvViewAll)?.setOnClickListener {
            val intent = Intent(it.context, SalahActivity::class.java)
            clickListener.onItemClicked(intent)
        }
        val salahbaseAdapter =
            SalahAdapter(context, salahList, object : MainItemClickListener {
                override fun onItemClicked(actionIntent: Intent) {
                    // The adapter's intent is forwarded only while getSingleClick() returns false,
                    // and isSingleClick(1000L) is called before forwarding, so rapid repeat taps
                    // are gated by those helpers.
                    if (!getSingleClick()) {
                        isSingleClick(1000L)
                        clickListener.onItemClicked(actionIntent)
                    }
                }
            }, listener)
        rvSalah?.itemAnimator = DefaultItemAnimator()
        rvSalah?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        rvSalah?.adapter = salahbaseAdapter

    }
}
