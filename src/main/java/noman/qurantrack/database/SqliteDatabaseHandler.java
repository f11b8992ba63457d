package noman.qurantrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores read-ayah counts, one row per entry with separate date, month and year integers, in the
 * database file "qurantracker".
 */
public class SqliteDatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "qurantracker";
    // Table Name
    private static final String TABLE_TRACKER = "tracker";
    // Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_READ_AYAHS = "readayahs";
    private static final String KEY_DATE = "date";
    private static final String KEY_MONTH = "month";
    private static final String KEY_YEAR = "year";

    public SqliteDatabaseHandler(Context context) {
        // Raising DATABASE_VERSION runs onUpgrade, which drops the table and loses every stored
        // row.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order id, readayahs, date, month, year is what the index reads 0 to 4 in getData
        // and getAllData depend on. An INTEGER PRIMARY KEY is filled by SQLite when no id is
        // given.
        String CREATE_DATA_TABLE = "CREATE TABLE "
                + TABLE_TRACKER + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_READ_AYAHS + " INTEGER,"
                + KEY_DATE + " INTEGER," + KEY_MONTH + " INTEGER," + KEY_YEAR + " INTEGER" + ")";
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
    public void addData(Model_ReadAyahs data) {
        // No id is put, so SQLite assigns one. Closing here closes the helper's shared connection,
        // and the next get...Database() call reopens it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_READ_AYAHS, data.getReadAyahs());
        values.put(KEY_DATE, data.getDate());
        values.put(KEY_MONTH, data.getMonth());
        values.put(KEY_YEAR, data.getYear());
        // Inserting Row
        db.insert(TABLE_TRACKER, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // Getting single Model_ReadAyahs model
    public Model_ReadAyahs getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_TRACKER, new String[]{KEY_ID,
                        KEY_READ_AYAHS, KEY_DATE, KEY_MONTH, KEY_YEAR}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // Expects a row with this id. With none, the cursor stays before the first row and reading
        // column 0 throws.
        Model_ReadAyahs model;
        try {
            model = new Model_ReadAyahs(Integer.parseInt(cursor.getString(0)),
                    cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
        } finally {
            cursor.close();
        }
        // return data model
        return model;
    }

    // Getting All Data
    public List<Model_ReadAyahs> getAllData() {
        // SELECT * returns columns in creation order, so the indexes below follow onCreate. An
        // empty table gives an empty list.
        List<Model_ReadAyahs> model_AddList = new ArrayList<Model_ReadAyahs>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_TRACKER;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Model_ReadAyahs model = new Model_ReadAyahs();
                model.setID(Integer.parseInt(cursor.getString(0)));
                model.setReadAyahs(cursor.getInt(1));
                model.setDate(cursor.getInt(2));
                model.setMonth(cursor.getInt(3));
                model.setYear(cursor.getInt(4));
                // Adding data to list
                model_AddList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return data list
        return model_AddList;
    }

    // Deleting All Data
    public void deleteAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // No WHERE clause, so every row is removed.
        db.execSQL("delete from " + TABLE_TRACKER);
    }

    // Updating single data
    public int updateData(Model_ReadAyahs model) {
        // Rows are matched on KEY_DATE, KEY_MONTH and KEY_YEAR, not on id. Returns the number of rows
        // changed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_READ_AYAHS, model.getReadAyahs());
        values.put(KEY_DATE, model.getDate());
        values.put(KEY_MONTH, model.getMonth());
        values.put(KEY_YEAR, model.getYear());
        // Updating row
        return db.update(TABLE_TRACKER, values,
                KEY_DATE + " = ? AND " + KEY_MONTH + " = ? AND " + KEY_YEAR + " = ?",
                new String[]{String.valueOf(model.getDate()), String.valueOf(model.getMonth()),
                        String.valueOf(model.getYear())});

    }

    // Deleting single data
    public void deleteData(Model_ReadAyahs model) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the id of the given model is used to find the row.
        db.delete(TABLE_TRACKER, KEY_ID + " = ?",
                new String[]{String.valueOf(model.getID())});
        db.close();
    }

    // Getting Data Count
    public int getDataCount() {
        String countQuery = "SELECT  * FROM " + TABLE_TRACKER;
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts by walking a cursor over all rows rather than with COUNT(*).
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }
}
