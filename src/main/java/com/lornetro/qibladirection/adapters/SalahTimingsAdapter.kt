/*
 * Each row takes its prayer from salahList and its on/off state from SalahActivity.chkAlarmsTemp
 * at the same position. A bell tap reads the state at that moment. Switching off cancels the
 * alarm, removes the flag, asks the host to reload the states, redraws the row and calls
 * bellClicked. Switching on stores the flag and notify time, schedules the alarm and calls
 * onMoveNext. The helper and preferences are injected by Koin through KoinComponent.
 */
package com.lornetro.qibladirection.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.SalahActivity
import com.lornetro.qibladirection.callbacklistener.AlarmLister
import com.lornetro.qibladirection.helper.AlarmHelper
import com.lornetro.qibladirection.models.PrayerTimingsModel
import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import com.lornetro.qibladirection.prefrences.TimeEditPrefrences
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The salah screen's rows: prayer, time, and the bell of its alarm. The row at nextIndex is
 * highlighted. The bell switches the alarm on at the row's alarm time (its saved notify time, so a
 * chosen offset is kept, else the prayer time) or off; the host (an AlarmLister) then refreshes
 * the rows.
 */
class SalahTimingsAdapter(
    val context: Context,
    private val salahList: ArrayList<PrayerTimingsModel>,
    private val nextIndex: Int,
    private val listener: OnBellClicked,
    val isAdRemoved: Boolean,
    val isInterstitialEnabled: Boolean
) : RecyclerView.Adapter<SalahTimingsAdapter.ViewHolder>(), KoinComponent {

    /**
     * The listener passed in must also implement AlarmLister, because the bell handler casts it
     * and the cast throws otherwise.
     */
    interface OnBellClicked {
        fun bellClicked(pos: Int, v: View)
    }

    private val alarmHelper: AlarmHelper by inject()
    private val alarmPrefs: AlarmSharedPrefrences by inject()
    private val timeEditPrefrences: TimeEditPrefrences by inject()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_salah_timing, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = salahList[position]
        // chkAlarmsTemp is read by position, so it needs at least as many entries as salahList.
        val isOn = SalahActivity.chkAlarmsTemp[position]
        holder.tvPrayerName.text = item.prayerName
        holder.tvPrayerTime.text = item.prayerTime
        // The alarm time shows only while the alarm is on.
        holder.tvAlarmTime.text = if (isOn) item.editedTime else ""
        holder.ivBell.setImageResource(if (isOn) R.drawable.ic_bell_on else R.drawable.ic_bell_off)
        holder.layoutRow.setBackgroundResource(if (position == nextIndex) R.color.select_color else R.color.back_col)
        // Both branches index CHK_PRAYERS and ALARMS_TIME_PRAYERS by row position, so salahList
        // must follow the same prayer order.
        holder.ivBell.setOnClickListener { v ->
            val lister = listener as AlarmLister
            // The shared state is read again here instead of isOn, which may be stale since the
            // bind.
            if (SalahActivity.chkAlarmsTemp[position]) {
                alarmHelper.cancelAlarm(alarmHelper.prayerAlarmId(position))
                alarmPrefs.removeAlarm(alarmPrefs.CHK_PRAYERS[position])
                // The host reloads the states before notifyItemChanged, so the rebind reads the
                // alarm as off.
                lister.chkAlarms()
                notifyItemChanged(position)
                listener.bellClicked(position, v)
            } else {
                // With editedTime "" and prayerTime "5:10 AM", the alarm is set for 5:10 AM and
                // written back to the item so the row can show it.
                val time = item.editedTime.ifEmpty { item.prayerTime }
                item.editedTime = time
                alarmPrefs.saveAlarm(alarmPrefs.CHK_PRAYERS[position])
                timeEditPrefrences.setAlarmNotifyTime(timeEditPrefrences.ALARMS_TIME_PRAYERS[position], time)
                alarmHelper.setPrayerAlarm(position, time)
                // Only onMoveNext is called here. This branch neither notifies the row nor calls
                // bellClicked.
                lister.onMoveNext(position)
            }
        }
    }

    override fun getItemCount() = salahList.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layoutRow: LinearLayout = view.findViewById(R.id.layoutRow)
        val tvPrayerName: TextView = view.findViewById(R.id.tvPrayerName)
        val tvPrayerTime: TextView = view.findViewById(R.id.tvPrayerTime)
        val tvAlarmTime: TextView = view.findViewById(R.id.tvAlarmTime)
        val ivBell: ImageView = view.findViewById(R.id.ivBell)
    }
}
