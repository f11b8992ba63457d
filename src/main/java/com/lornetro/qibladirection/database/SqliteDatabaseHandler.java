package com.lornetro.qibladirection.database;

import android.content.Context;

/** The read-ayahs tracker under the name the app's Koin graph uses. */
public class SqliteDatabaseHandler extends noman.qurantrack.database.SqliteDatabaseHandler {
    public SqliteDatabaseHandler(Context context) {
        super(context);
    }
}
