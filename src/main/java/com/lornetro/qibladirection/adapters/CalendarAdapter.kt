/*
 * Renders each day cell of a calendar grid, showing the Gregorian day number from DateAccessModel
 * and the Hijri day computed by DateConverter. The selected position, any pending dialog-picked
 * day and today's event data all live in the injected DataManager, and this adapter both reads and
 * writes it while binding. listLinearLayout keeps highlighted cells across bindings so that a
 * later dialog pick can clear them. When calenderFragment is set, it receives the Hijri conversion
 * of a dialog-picked day. A click only reports its position to simpleItemClickListener; the
 * highlight comes from reading DataManager on the next bind.
 */
package com.lornetro.qibladirection.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.fragments.CalanderFragment
import com.lornetro.qibladirection.helper.DateConverter
import com.lornetro.qibladirection.models.DateAccessModel
import com.lornetro.qibladirection.utilities.DataManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("UNREACHABLE_CODE", "UNUSED_EXPRESSION")
class CalendarAdapter(
    private val calanderList: List<DateAccessModel>,
    var simpleItemClickListener: SimpleClickListener
) : RecyclerView.Adapter<CalendarAdapter.ViewHolder>(),
    KoinComponent {

    val dataManager : DataManager by inject()
    val dateConverter : DateConverter by inject()

    /**
     * Cells currently painted with the plain selection square; a bind that finds a pending dialog
     * date sets every cell in it back to transparent.
     */
    var listLinearLayout: ArrayList<ConstraintLayout> = kotlin.collections.ArrayList()
    var calenderFragment: CalanderFragment? = null
    override fun onCreateViewHolder(
        viewGroup: ViewGroup, viewType: Int
    ): ViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val listItem: View = layoutInflater.inflate(R.layout.row_calander_item, viewGroup, false)
        return ViewHolder(listItem)
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val selectPos = dataManager.getSelectedPosition()
        // The listener captures the position known at bind time.
        viewHolder.itemView.setOnClickListener {
            simpleItemClickListener.onItemClicked(position)
        }

        // Only the "DAY" entry of the conversion result is shown; the date and year strings are
        // parsed with toInt, so a non-numeric value throws here.
        var hijriDate = dateConverter.gregorianToHijri(
            calanderList[position].date.toInt(), calanderList[position].monthNo, calanderList[position].year.toInt(), true).get(
            "DAY").toString()

        val item = calanderList[position]

        //      setting date in to relevant cells
        val context = viewHolder.img_event.context

        // Holders are recycled, so the background, tracking entry, icon, texts and visibility are
        // reset before this item's state is applied; otherwise a reused cell would keep another
        // day's highlight.
        viewHolder.dataCell.setBackgroundColor(Color.TRANSPARENT)
        listLinearLayout.remove(viewHolder.dataCell)
        viewHolder.img_event.visibility = View.GONE
        viewHolder.hijriDate.text = hijriDate.toString()
        viewHolder.georgianDate.text = calanderList[position].date
        viewHolder.hijriDate.visibility = View.VISIBLE
        viewHolder.georgianDate.visibility = View.VISIBLE

        //      changing the color of text if not within the month
        if (calanderList[position].status.equals("notWithin", ignoreCase = true)) {
            viewHolder.hijriDate.setTextColor(ContextCompat.getColor(context, R.color.color_gray))
            viewHolder.georgianDate.setTextColor(ContextCompat.getColor(context, R.color.color_gray))
        } else {
            viewHolder.hijriDate.setTextColor(
                ContextCompat.getColor(
                    context, R.color.colorPrimary
                )
            )
            viewHolder.georgianDate.setTextColor(
                Color.BLACK
            )
//            if the selected date is neither today nor an event date
            if (position == selectPos && item.status != "current" && item.eventIndex == -1) {
                viewHolder.dataCell.setBackgroundResource(R.drawable.selected_sqr)
                viewHolder.georgianDate.setTextColor(Color.WHITE)

                listLinearLayout.add(viewHolder.dataCell)
                // A pending dialog date will move the selection, so the white text is reverted
                // here; the square is cleared by the loop below because the cell was just added to
                // the list.
                if (dataManager.dialogDate > -1){
                    viewHolder.georgianDate.setTextColor(Color.BLACK);
                }
            }

//            a date picked from the dialog replaces the previous selection
            if (dataManager.dialogDate > -1) {
                listLinearLayout.forEach {
                    it.setBackgroundColor(Color.TRANSPARENT)
                }
                if (item.date.equals(dataManager.dialogDate.toString(), ignoreCase = true)) {
                    viewHolder.georgianDate.setTextColor(Color.WHITE)
                    viewHolder.dataCell.setBackgroundResource(R.drawable.selected_sqr)
                    dataManager.dialogDate = -1
                    calenderFragment?.gregorianToHijri(item.date.toInt(), item.monthNo, item.year.toInt())
                }
            }
//            if user selects the current date and event is also set over it
            if (position == selectPos && item.status.equals("current", ignoreCase = true) && item.eventIndex != -1) {

                // mark today and event and store today's event
                viewHolder.dataCell.setBackgroundResource(R.drawable.event_selected)
                viewHolder.img_event.visibility = View.VISIBLE

                viewHolder.georgianDate.setTextColor(Color.WHITE)
                dataManager.setTodayEvent(true)
                dataManager.setTodayEventPostion(item.eventIndex)
            }
//            if user only clicks on the current date
            else if (position == selectPos && item.status == "current") {

                viewHolder.dataCell.setBackgroundResource(R.drawable.today_selected)

                viewHolder.georgianDate.setTextColor(Color.WHITE)
            }
//            if user selects the event date only
            else if (position == selectPos && item.eventIndex != -1) {

                viewHolder.dataCell.setBackgroundResource(R.drawable.event_selected)
                viewHolder.img_event.visibility = View.VISIBLE

                viewHolder.georgianDate.setTextColor(Color.WHITE)
            }
//            for remaining cell current date is only populated
            else if (item.status == "current") {
                viewHolder.dataCell.setBackgroundResource(R.drawable.today_square)
            }
//            for remaining cell event content is only populated
            else if (item.eventIndex != -1) {
                viewHolder.img_event.visibility = View.VISIBLE
            }
            // Runs after the chain and replaces the today square set above when an unselected
            // today also has an event.
            if (position != selectPos && item.status.equals("current", ignoreCase = true) && item.eventIndex != -1) {
                viewHolder.dataCell.setBackgroundResource(R.drawable.today_event_border)
                viewHolder.img_event.visibility = View.VISIBLE
            }
        }
    }

    /**
     * One cell per list entry, including entries marked notWithin.
     */
    override fun getItemCount(): Int {
        return calanderList.size
    }

    /**
     * Looks up the four views once per inflated row; the casts throw if the layout has a view of
     * another type under one of these ids.
     */
    class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        var georgianDate: TextView = itemLayoutView.findViewById<View>(R.id.tv_georgian_date) as TextView
        var hijriDate: TextView = itemLayoutView.findViewById<View>(R.id.tvHijriDate) as TextView
        var dataCell: ConstraintLayout = itemLayoutView.findViewById<View>(R.id.data_cell) as ConstraintLayout
        var img_event: ImageView = itemLayoutView.findViewById<View>(R.id.img_event) as ImageView


    }

}
