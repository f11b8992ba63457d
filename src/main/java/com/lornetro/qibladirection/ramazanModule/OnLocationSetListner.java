package com.lornetro.qibladirection.ramazanModule;

/** Location results of the Ramadan timetable (device fix or the manual city dialog). */
public interface OnLocationSetListner {
    void onNewLocationDetected(String newCityName, String oldCityName, double latitude, double longitude);

    void onLocationSet(String cityName, String Country, double latitude, double longitude, String timeZone);
}
