package com.lornetro.qibladirection.ramazanModule;

/**
 * A calendar cell: day of month, month number (1-12), month name, year, status ("within",
 * "notWithin" or "current"), event index (-1 for none) and the weekday label.
 */
public class dateModel {
    public String date;
    public int monthNo;
    public String monthName;
    public String year;
    public String status;
    public int eventIndex;
    private String weekDay;

    public dateModel(String date, int monthNo, String monthName, String year, String status, int eventIndex) {
        this.date = date;
        this.monthNo = monthNo;
        this.monthName = monthName;
        this.year = year;
        this.status = status;
        this.eventIndex = eventIndex;
    }

    public String getWeekDay() { return weekDay; }
    public void setWeekDay(String weekDay) { this.weekDay = weekDay; }
}
