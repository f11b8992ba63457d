/*
 * Holds the table and column names used in city queries, plus two mutable static fields that are
 * shared process-wide.
 */
package com.fenlatec.model;

public class CommonData {

    public static final String TBL_CITIESINFO = "cities_info";
    public static final String FLD_CITY = "city";
    public static final String FLD_COUNTRY = "country";
    public static final String FLD_LATITUDE = "latitude";
    public static final String FLD_LONGITUDE = "longitude";
    public static final String FLD_ID = "_id";

    /**
     * These statics can be read and changed by any class with no synchronization, so their values
     * are whatever was assigned last.
     */
    public static int providerEnabled = 0;
    public static String searchCity = "";
}
