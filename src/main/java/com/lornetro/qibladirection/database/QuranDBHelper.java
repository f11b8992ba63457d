/*
 * Adapts the app's MonthsModel to the Quran tracker store it extends. addData copies the year and
 * the twelve month values, January to December in order, into a Model_JSON and passes it to the
 * inherited addData overload.
 */
package com.lornetro.qibladirection.database;

import android.content.Context;

import com.lornetro.qibladirection.models.MonthsModel;

import noman.qurantrack.database.Model_JSON;
import noman.qurantrack.database.Sqlite_DBHelper_Json;

/** The Quran tracker's year rows (Sqlite_DBHelper_Json), taking the app's MonthsModel. */
public class QuranDBHelper extends Sqlite_DBHelper_Json {
    public QuranDBHelper(Context context) {
        super(context);
    }

    public void addData(MonthsModel m) {
        addData(new Model_JSON(0, m.getYear(), m.getJanuary(), m.getFebruary(), m.getMarch(), m.getApril(),
                m.getMay(), m.getJune(), m.getJuly(), m.getAugust(), m.getSeptember(), m.getOctober(),
                m.getNovember(), m.getDecember()));
    }
}
