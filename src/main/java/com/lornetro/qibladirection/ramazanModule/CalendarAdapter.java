/*
 * Fills a list view with one row per day of a month, showing the Gregorian date, weekday, Hijri
 * date and sehar and iftar times. For each position, getView reads a dateModel from list and the
 * times at the same index in seharIftarTimes, so both lists must share the same day order. When a
 * row's status is "current", the adapter also writes into static state on MonthlyCalendar: the
 * selected position and the top sehar and iftar views. Times appear only when LocationPref holds a
 * non-empty city name; otherwise dashes appear.
 */
package com.lornetro.qibladirection.ramazanModule;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornetro.qibladirection.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements OnLocationSetListner{
    Context _context;
    ArrayList<String> prayerTimes;
    CalculatePrayerTime calculatePrayerTime;
    public List<dateModel> list;
    DateConverter dateConverter;
    LayoutInflater mInflater;
    Handler holder;
    /**
     * The outer index matches the position in list. Each inner list holds time strings, of which
     * only index 0 (sehar) and index 4 (iftar) are read.
     */
    public ArrayList<ArrayList<String>> seharIftarTimes=new ArrayList<>();

    ArrayList<String> tempStrings;
    LocationPref pref;
    MonthlyCalendar calendar;
    ProgressBar progressBar;
    AsyncTask task;

    /**
     * Caches one row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    private class Handler {
        TextView day;
        TextView sehar;
        TextView iftar;
        TextView hijriDate;
        TextView georgianDate;
        LinearLayout dataRow;
       }

    public CalendarAdapter(Context context, final List<dateModel> list, ArrayList<ArrayList<String>> seharIftarTimes) {
        this._context = context;
        this.list = list;
        prayerTimes = new ArrayList<>();
        dateConverter = new DateConverter(_context);
        calculatePrayerTime = new CalculatePrayerTime(_context);
        dateConverter = new DateConverter(context);
        this.seharIftarTimes = seharIftarTimes;
        tempStrings = new ArrayList<>();
        pref=new LocationPref(_context);
        calendar = new MonthlyCalendar();
        mInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Here seharIftarTimes keeps its empty initial list, so when a city is saved every row shows
     * blank times.
     */
    public CalendarAdapter(Context context, List<dateModel> list) {
        this._context = context;
        this.list = list;
        dateConverter = new DateConverter(context);
        pref=new LocationPref(_context);
        mInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the dateModel at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        String MonthName="";
        // Only "current" and "within" days get a Hijri date; any other status leaves MonthName
        // empty. The date and year strings are parsed as integers, so a non-numeric value throws
        // NumberFormatException.
        if (list.get(position).status.equals("current")||list.get(position).status.equals("within")) {
            MonthName = dateConverter.getCompleteHijriDate(Integer.parseInt(list.get(position).date), list.get(position).monthNo, Integer.parseInt(list.get(position).year));
        }
        // This fresh holder is used only when a new row is inflated; on recycling it is replaced
        // by the one stored in the tag.
        holder=new Handler();
        if (view == null) {
            view = mInflater.inflate(R.layout.calendar_fragment, null);
            holder.georgianDate = (TextView) view.findViewById(R.id.dateofCal);
            holder.day = (TextView) view.findViewById(R.id.day);
            holder.hijriDate = (TextView) view.findViewById(R.id.hijri);
            holder.sehar = (TextView) view.findViewById(R.id.sehar);
            holder.iftar = (TextView) view.findViewById(R.id.iftar);
            holder.dataRow = (LinearLayout) view.findViewById(R.id.dataRow);
            view.setTag(holder);

        } else {
            holder = (Handler) view.getTag();
        }
        // The month name comes from the static MonthlyCalendar.monthNo, not the row's own monthNo,
        // so every row shows the same month name.
        holder.georgianDate.setText(list.get(position).date + " " + MonthlyCalendar.monthNames[MonthlyCalendar.monthNo]);
        holder.day.setText(list.get(position).getWeekDay());
        holder.hijriDate.setText(MonthName);
        // An empty saved city name means no location is set, so times cannot be shown.
        if (!pref.getCityName().equals("")){
            // When the times list is empty, or has no entry for this position, the sehar and iftar
            // fields are left empty.
            holder.sehar.setText("");
            holder.iftar.setText("");
            if (seharIftarTimes.size() != 0) {
                // index 0 holds the sehar time, index 4 the iftar time
                try {
                    holder.sehar.setText(seharIftarTimes.get(position).get(0));
                    holder.iftar.setText(seharIftarTimes.get(position).get(4));
                } catch (IndexOutOfBoundsException ex) {
                }
            }
        }
        else{
            holder.sehar.setText("------");
            holder.iftar.setText("------");
        }
        holder.day.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        holder.sehar.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        holder.iftar.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        holder.hijriDate.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        holder.georgianDate.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        // Highlights today's row. If a recycled row is reused for another day, the else branch
        // resets its background.
        if (list.get(position).status.contentEquals("current")) {
            // Set as a side effect of drawing, so selectedPos changes only once the current day's
            // row is actually rendered.
            MonthlyCalendar.selectedPos = position;
            holder.dataRow.setBackgroundResource(R.color.select_color);
            // If seharIftarTimes has no entry for this position, the exception is ignored and the
            // top views keep their previous text.
            try {
                MonthlyCalendar.top_iftar.setText(seharIftarTimes.get(position).get(4));
                MonthlyCalendar.top_sehar.setText(seharIftarTimes.get(position).get(0));

            }catch (Exception ex){}
        }
                else
            holder.dataRow.setBackgroundResource(R.color.back_col);
        return view;
    }

    @Override
    public void onNewLocationDetected(String newCityName, String oldCityName, double latitude, double longitude) {

    }

    @Override
    public void onLocationSet(String cityName, String Country, double latitude, double longitude, String timeZone) {

    }
}
