/*
 * Stores per-year records in SQLite: one row per year holding a row id, an integer year and twelve
 * text columns, one per month. Rows are added whole by addData and read whole by id or all at
 * once; cursor positions 0 to 13 follow the id, year, January to December order of the table
 * definition. Single months are read or written by year through getMonthData and updateMonthData,
 * which splice the month name into SQL as a column name, so callers must pass one of the KEY_
 * month constants. Changing DATABASE_VERSION makes onUpgrade drop and recreate the table, losing
 * every stored row.
 */
package noman.qurantrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class Sqlite_DBHelper_Json extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    public static final int DATABASE_VERSION = 1;
    // Database Name
    public static final String DATABASE_NAME = "qurantracker1";
    // Table Name
    public static final String TABLE_TRACKER = "tracker1";
    // Table Columns names
    public static final String KEY_ID = "id";
    /**
     * Year is the lookup key for updateData, getMonthData and updateMonthData, but the table gives
     * it no UNIQUE constraint, so several rows may share one year and each is matched.
     */
    public static final String KEY_YEAR = "year";

    /**
     * These lowercase names are both the SQL column names and the switch labels in getMonthData
     * and updateMonthData; a monthName that differs from them in case still matches the column,
     * since SQLite ignores case in identifiers, but falls through the switch.
     */
    public static final String KEY_JANUARY = "january";
    public static final String KEY_FEBRUARY = "february";
    public static final String KEY_MARCH = "march";
    public static final String KEY_APRIL = "april";
    public static final String KEY_MAY = "may";
    public static final String KEY_JUNE = "june";
    public static final String KEY_JULY = "july";
    public static final String KEY_AUGUST = "august";
    public static final String KEY_SEPTEMBER = "september";
    public static final String KEY_OCTOBER = "october";
    public static final String KEY_NOVEMBER = "november";
    public static final String KEY_DECEMBER = "december";

    /**
     * The version passed here is compared with the stored one; a higher value runs onUpgrade,
     * which erases the table.
     */
    public Sqlite_DBHelper_Json(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order in this statement sets the indices that getAllData reads with SELECT *;
        // reordering it would shift every month by position.
        String CREATE_DATA_TABLE = "CREATE TABLE "
                + TABLE_TRACKER + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_YEAR + " INTEGER," + KEY_JANUARY + " TEXT,"
                + KEY_FEBRUARY + " TEXT," + KEY_MARCH + " TEXT," + KEY_APRIL + " TEXT," + KEY_MAY + " TEXT,"

                + KEY_JUNE + " TEXT," + KEY_JULY + " TEXT," + KEY_AUGUST + " TEXT,"
                + KEY_SEPTEMBER + " TEXT," + KEY_OCTOBER + " TEXT,"
                + KEY_NOVEMBER + " TEXT," + KEY_DECEMBER + " TEXT" + ")";
        db.execSQL(CREATE_DATA_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACKER);
        // Create tables again
        onCreate(db);

    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */

    // Adding new Data
    public void addData(Model_JSON data) {
        // Closing the database at the end of this method closes the helper's shared connection;
        // the next getWritableDatabase or getReadableDatabase call reopens it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Because the year key is always put, the values are never empty, so the insert below
        // never needs the january column given as its nullColumnHack.
        values.put(KEY_YEAR, data.getYear());

        values.put(KEY_JANUARY, data.getJanuary());
        values.put(KEY_FEBRUARY, data.getFebruary());
        values.put(KEY_MARCH, data.getMarch());
        values.put(KEY_APRIL, data.getApril());
        values.put(KEY_MAY, data.getMay());

        values.put(KEY_JUNE, data.getJune());
        values.put(KEY_JULY, data.getJuly());
        values.put(KEY_AUGUST, data.getAugust());
        values.put(KEY_SEPTEMBER, data.getSeptember());
        values.put(KEY_OCTOBER, data.getOctober());
        values.put(KEY_NOVEMBER, data.getNovember());
        values.put(KEY_DECEMBER, data.getDecember());

        // Inserting Row
        db.insert(TABLE_TRACKER, KEY_JANUARY, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // Getting single Model_JSON model
    public Model_JSON getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The projection order fixes the indices used below: 0 id, 1 year, 2 January through 13
        // December.
        Cursor cursor = db.query(TABLE_TRACKER, new String[]{KEY_ID, KEY_YEAR, KEY_JANUARY, KEY_FEBRUARY,
                        KEY_MARCH, KEY_APRIL, KEY_MAY, KEY_JUNE, KEY_JULY, KEY_AUGUST, KEY_SEPTEMBER, KEY_OCTOBER, KEY_NOVEMBER,
                        KEY_DECEMBER
                }, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // When no row has that id, moveToFirst returns false and the first getString call throws;
        // the finally block still closes the cursor.
        if (cursor != null)
            cursor.moveToFirst();
        try {
        // Id and year come back as text and are parsed to int, so a stored year of 5 is read as
        // "5" and then parsed to 5.
        Model_JSON model = new Model_JSON(Integer.parseInt(cursor.getString(0)),
                Integer.parseInt(cursor.getString(1)),
                cursor.getString(2), cursor.getString(3), cursor.getString(4),
                cursor.getString(5), cursor.getString(6), cursor.getString(7)
                , cursor.getString(8), cursor.getString(9), cursor.getString(10),
                cursor.getString(11), cursor.getString(12), cursor.getString(13)
        );
        // return data model
        return model;
        } finally {
            cursor.close();
        }
    }

    // Getting All Data
    public List<Model_JSON> getAllData() {
        // Returns an empty list when the table has no rows.
        List<Model_JSON> model_AddList = new ArrayList<Model_JSON>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_TRACKER;

        // SELECT * relies on the table's own column order, which matches the indices read below
        // only while onCreate keeps id, year, then January to December.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // The try and finally close the cursor even if parsing a row throws, in which case the
        // exception reaches the caller.
        try {
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Model_JSON model = new Model_JSON();
                model.setID(Integer.parseInt(cursor.getString(0)));
                model.setYear(Integer.parseInt(cursor.getString(1)));
                model.setJanuary(cursor.getString(2));
                model.setFebruary(cursor.getString(3));
                model.setMarch(cursor.getString(4));
                model.setApril(cursor.getString(5));
                model.setMay(cursor.getString(6));
                model.setJune(cursor.getString(7));
                model.setJuly(cursor.getString(8));
                model.setAugust(cursor.getString(9));
                model.setSeptember(cursor.getString(10));
                model.setOctober(cursor.getString(11));
                model.setNovember(cursor.getString(12));
                model.setDecember(cursor.getString(13));
                // Adding data to list
                model_AddList.add(model);
            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }
        // return data list
        return model_AddList;
    }

    // Deleting All Data
    public void deleteAllData() {
        // Removes every row but keeps the table; since the id is a plain INTEGER PRIMARY KEY,
        // SQLite numbers new rows from 1 again once the table is empty.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_TRACKER);
    }

    // Updating single data
    public int updateData(Model_JSON model) {
        // Only the january column is written, in the row of the model's year.
        SQLiteDatabase db = this.getWritableDatabase();
        // No row is inserted when the year is missing; db.update then returns 0.
        ContentValues values = new ContentValues();
        values.put(KEY_JANUARY, model.getJanuary());

        // Updating row
        return db.update(TABLE_TRACKER, values, KEY_YEAR + " = ?",
                new String[]{String.valueOf(model.getYear())});

    }

    /**
     * Returns one model per row whose year matches, each with only the requested month filled in
     * and every other field left at the model's defaults; the list is empty when no row has that
     * year or the query fails.
     */
    public List<Model_JSON> getMonthData(int year, String monthName) {
        List<Model_JSON> model_AddList = new ArrayList<Model_JSON>();
        // The year is an int, so splicing it is plain digits, e.g. 2 gives "where year = 2";
        // monthName is spliced as a bare column name and must match a real column or the query
        // fails.
        String selectQuery = "select " + monthName + " from " + TABLE_TRACKER + " where " + KEY_YEAR + " = " + year;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Model_JSON model = new Model_JSON();
                    // The single result column is at index 0 whatever the month, so the switch
                    // only chooses which setter receives it; a name outside the twelve lowercase
                    // labels adds a model with no month set.
                    switch (monthName) {
                        case "january":
                            model.setJanuary(cursor.getString(0));
                            break;
                        case "february":
                            model.setFebruary(cursor.getString(0));
                            break;
                        case "march":
                            model.setMarch(cursor.getString(0));
                            break;
                        case "april":
                            model.setApril(cursor.getString(0));
                            break;
                        case "may":
                            model.setMay(cursor.getString(0));
                            break;
                        case "june":
                            model.setJune(cursor.getString(0));
                            break;
                        case "july":
                            model.setJuly(cursor.getString(0));
                            break;
                        case "august":
                            model.setAugust(cursor.getString(0));
                            break;
                        case "september":
                            model.setSeptember(cursor.getString(0));
                            break;
                        case "october":
                            model.setOctober(cursor.getString(0));
                            break;
                        case "november":
                            model.setNovember(cursor.getString(0));
                            break;
                        case "december":
                            model.setDecember(cursor.getString(0));
                            break;

                    }
                    // Adding data to list
                    model_AddList.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Failures while iterating are printed, not thrown, and the caller receives the rows
            // gathered before the failure.
            e.printStackTrace();
        } finally {
            // The cursor is created before the try, so if rawQuery throws the finally is never
            // reached.
            if (cursor != null) {
                cursor.close();
            }
        }
        // return data list
        return model_AddList;
    }

    /**
     * Writes value into one month column of every row for the given year; no row is created when
     * the year is absent.
     */
    public List<Model_JSON> updateMonthData(int year, String monthName, String value) {
        List<Model_JSON> model_AddList = new ArrayList<Model_JSON>();
        // the value is bound as an argument; the statement runs when the cursor is first moved
        String updateQuery = "UPDATE " + TABLE_TRACKER + " SET " + monthName + "=? WHERE year = " + year;
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null value into the text "null", so that text is stored rather
        // than SQL NULL.
        Cursor cursor = db.rawQuery(updateQuery, new String[]{String.valueOf(value)});
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                // An UPDATE returns no result rows, so moveToFirst is false and the caller
                // receives an empty list.
                do {
                    Model_JSON model = new Model_JSON();
                    switch (monthName) {
                        case "january":
                            model.setJanuary(cursor.getString(0));
                            break;
                        case "february":
                            model.setFebruary(cursor.getString(0));
                            break;
                        case "march":
                            model.setMarch(cursor.getString(0));
                            break;
                        case "april":
                            model.setApril(cursor.getString(0));
                            break;
                        case "may":
                            model.setMay(cursor.getString(0));
                            break;
                        case "june":
                            model.setJune(cursor.getString(0));
                            break;
                        case "july":
                            model.setJuly(cursor.getString(0));
                            break;
                        case "august":
                            model.setAugust(cursor.getString(0));
                            break;
                        case "september":
                            model.setSeptember(cursor.getString(0));
                            break;
                        case "october":
                            model.setOctober(cursor.getString(0));
                            break;
                        case "november":
                            model.setNovember(cursor.getString(0));
                            break;
                        case "december":
                            model.setDecember(cursor.getString(0));
                            break;

                    }
                    // Adding data to list
                    model_AddList.add(model);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An error such as an unknown month column surfaces when the cursor is first moved,
            // and is printed here instead of being thrown.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // return data list
        return model_AddList;
    }
}
