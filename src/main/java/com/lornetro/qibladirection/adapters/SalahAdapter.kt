/*
 * Lists prayers with an icon and a name, and shows each prayer's time only when both location
 * permissions are granted. One row is highlighted as the next prayer. The next prayer is the first
 * bound row whose time has not passed, and nextPrayerPos keeps it across binds, so once set it is
 * not recomputed. A tap either asks the host, through the optional listener, to handle the missing
 * permissions, or builds an intent for the alarm settings screen with the row's index and time and
 * hands it to itemClickListener.
 */
package com.lornetro.qibladirection.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.androidisland.ezpermission.EzPermission
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.SettingsTimeAlarmActivity
import com.lornetro.qibladirection.callbacklistener.MainItemClickListener
import com.lornetro.qibladirection.models.PrayerModel
import com.lornetro.qibladirection.utilities.Constants

import java.util.ArrayList

class SalahAdapter(
    var context: Context,
    private val salahList: ArrayList<PrayerModel>,
    var itemClickListener: MainItemClickListener,
    var listener: OnItemClickListener? = null
) : RecyclerView.Adapter<SalahAdapter.ViewHolder>() {
    /**
     * -1 means no next prayer has been chosen yet; onBindViewHolder sets it once and nothing in
     * this class resets it.
     */
    var nextPrayerPos: Int = -1

    interface OnItemClickListener {
        fun onButtonClick()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SalahAdapter.ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.row_salah_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Only the first unpassed row that gets bound claims the slot; for example, with rows 0
        // and 1 passed and row 2 not, binding in order sets it to 2.
        if (salahList[position].isSalahTimePassed.not() && nextPrayerPos == -1) { // first prayer not yet passed is the next prayer
            nextPrayerPos = position
        }

        // Both branches set a background explicitly, so a recycled view that showed the highlight
        // loses it when bound to another row.
        if (nextPrayerPos == position) {
            viewHolder.layoutPrayerBg?.setBackgroundResource(R.drawable.side_nav_bar)
        } else {
            viewHolder.layoutPrayerBg?.setBackgroundResource(R.drawable.bg_ad_btn)
        }
        Log.e("dataSalah**", "PrayerModel ${salahList[position]}")

        viewHolder.ivPrayerIcon.setImageResource(salahList[position].pryerIcon)
        viewHolder.tvPrayerName?.text = salahList[position].prayerName
        // Without both permissions the time text is not written, so it keeps whatever the view
        // already held.
        if(isLocationPermissionsGranted()){
            viewHolder.tvPrayerTime?.text = salahList[position].prayerTime
        }
        viewHolder.itemView.setOnClickListener {
            if (isLocationPermissionsGranted().not()) {
                listener?.onButtonClick()
            } else {
                val intent = Intent(
                    viewHolder.ivPrayerIcon.context,
                    SettingsTimeAlarmActivity::class.java
                )
                intent.putExtra(SettingsTimeAlarmActivity.EXTRA_PRAYER_INDEX, position)
                intent.putExtra(
                    SettingsTimeAlarmActivity.EXTRA_PRAYER_TIME,
                    salahList[position].prayerTime
                )
                // The notification time extra gets the same value as the prayer time extra.
                intent.putExtra(
                    SettingsTimeAlarmActivity.EXTRA_PRAYER_NOTIFICATION_TIME,
                    salahList[position].prayerTime
                )
                itemClickListener.onItemClicked(intent)
            }
        }


    }

    override fun getItemCount(): Int {
        return salahList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPrayerName: TextView? = view.findViewById(R.id.tvPrayerName)
        val tvPrayerTime: TextView? = view.findViewById(R.id.tvPrayerTime)
        val layoutPrayerBg: ConstraintLayout? = view.findViewById(R.id.layoutPrayerBg)
        val ivPrayerIcon: ImageView = view.findViewById(R.id.ivPrayerIcon)

    }
    /**
     * True only when the first two entries of Constants.locationPermissions are both granted. It
     * is checked again at each bind and each tap, so a permission granted later applies from the
     * next bind or tap.
     */
    private fun isLocationPermissionsGranted(): Boolean {
        return EzPermission.isGranted(
            context,
            Constants.locationPermissions[0],
        )
                &&
                EzPermission.isGranted(
                    context,
                    Constants.locationPermissions[1]
                )
    }
}
