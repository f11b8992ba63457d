/*
 * Serves read-only queries on a bundled SQLite file. copyDatabase installs or refreshes the file,
 * and openBundled opens it read-only. Each query method goes through database(), which opens the
 * shared connection lazily and reopens it after close. Methods that return a Cursor leave it for
 * the caller to close, while the list properties read and close their cursors themselves.
 */
package com.lornetro.qibladirection.helper

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.lornetro.qibladirection.models.TasbeehModel
import com.lornetro.qibladirection.models.TopicList
import java.io.File

/**
 * Reads the database bundled in assets (cities, countries, tasbeeh, Quran topics, duas, juz). It is
 * copied to the app's databases folder on first use, and again when the bundled version is newer.
 */
class DBManager(private val context: Context) {

    /**
     * There is one connection per DBManager. It is null until the first query and again after
     * close.
     */
    private var db: SQLiteDatabase? = null

    companion object {
        const val DB_NAME = "bundled_data.db"
        /** PRAGMA user_version of the bundled file; raise it when the asset changes. */
        const val DB_VERSION = 21
        const val FLD_CITY = "city"
        const val FLD_COUNTRY = "country"
        const val FLD_LATITUDE = "latitude"
        const val FLD_LONGITUDE = "longitude"
        const val FLD_TIME_ZONE = "time_zone"

        /** Copies the asset when the installed file is missing or older, then returns its path. */
        @JvmStatic
        @Synchronized
        fun copyDatabase(context: Context): File {
            val file = context.getDatabasePath(DB_NAME)
            // The installed version is the file's user_version. A file that cannot be opened reads
            // as 0 and is copied again.
            if (file.exists() && installedVersion(file) >= DB_VERSION) return file
            file.parentFile?.mkdirs()
            // The asset is written under a .tmp name first and then renamed onto the installed
            // file's path.
            val tmp = File(file.path + ".tmp")
            context.assets.open(DB_NAME).use { input -> tmp.outputStream().use { input.copyTo(it) } }
            tmp.renameTo(file)
            return file
        }

        /**
         * Any failure to open, such as a damaged file, counts as version 0, which forces a fresh
         * copy.
         */
        private fun installedVersion(file: File): Int = try {
            SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { it.version }
        } catch (e: Exception) {
            0
        }

        @JvmStatic
        fun openBundled(context: Context): SQLiteDatabase =
            SQLiteDatabase.openDatabase(copyDatabase(context).path, null, SQLiteDatabase.OPEN_READONLY)
    }

    fun createDataBase() {
        copyDatabase(context)
    }

    fun open(): DBManager {
        // The database is reopened whenever db is null or no longer open.
        if (db?.isOpen != true) db = openBundled(context)
        return this
    }

    fun close() {
        db?.close()
        db = null
    }

    /**
     * Every query calls open(), so callers need not open first, and the next query after close()
     * reopens.
     */
    private fun database(): SQLiteDatabase = open().db!!

    /**
     * Rows are ordered by city. The cursor stays open and must be closed by the caller.
     */
    fun getAllCities(): Cursor =
        database().rawQuery("SELECT _id, city, country, latitude, longitude, time_zone FROM cities_info ORDER BY city", null)

    val allCities: Cursor
        /**
         * The JvmName gives Java callers a getter named apart from getAllCities(). The property's
         * default getter name would otherwise clash with that function.
         */
        @JvmName("allCitiesCursor") get() = getAllCities()

    /** Rows of the country with this name; column "id" holds its ISO country code. */
    fun getCountryCodes(country: String): Cursor =
        database().rawQuery("SELECT id, country FROM countries WHERE country = ? COLLATE NOCASE", arrayOf(country))

    /**
     * Both names match without regard to case, so 'paris' finds 'Paris'. The caller closes the
     * cursor.
     */
    fun getCityInfo(country: String, city: String): Cursor = database().rawQuery(
        "SELECT _id, city, country, latitude, longitude, time_zone FROM cities_info " +
                "WHERE country = ? COLLATE NOCASE AND city = ? COLLATE NOCASE", arrayOf(country, city)
    )

    /**
     * The list is read fresh on each access, with columns taken by position in SELECT order.
     */
    val tasbeehList: List<TasbeehModel>
        get() = database().rawQuery("SELECT _id, tasbeeh_arabic, tasbeeh_eng, translation, count FROM tasbeeh ORDER BY _id", null)
            .use { c ->
                val list = ArrayList<TasbeehModel>()
                while (c.moveToNext()) list.add(TasbeehModel(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4)))
                list
            }

    /**
     * The LEFT JOIN keeps topics that have no verses. Their COUNT(v._id) is 0 because NULL ids are
     * not counted.
     */
    val topicList: List<TopicList>
        get() = database().rawQuery(
            "SELECT t._id, t.topic_name, COUNT(v._id) FROM topics t LEFT JOIN topic_verses v ON v.topic_id = t._id " +
                    "GROUP BY t._id ORDER BY t._id", null
        ).use { c ->
            val list = ArrayList<TopicList>()
            while (c.moveToNext()) list.add(TopicList(c.getInt(0), c.getString(1), c.getInt(2)))
            list
        }

    /**
     * topicId is bound as a text argument.
     */
    fun getTopicDetailList(topicId: Int): List<TopicModel> =
        topicVerses("topic_id = ?", arrayOf(topicId.toString()))

    /** Verses of every topic whose name contains the text. */
    fun getSearchList(title: String): List<TopicModel> = topicVerses(
        "topic_id IN (SELECT _id FROM topics WHERE topic_name LIKE '%' || ? || '%')", arrayOf(title)
    )

    /**
     * where is pasted into the SQL, so only the fixed clauses above go there, and user text
     * travels in args as a bound value. In getSearchList, '%' || ? || '%' makes 'pray' match
     * 'prayer'. Rows come back in topic_verses _id order.
     */
    private fun topicVerses(where: String, args: Array<String>): List<TopicModel> =
        database().rawQuery("SELECT para_no, surah_no, verse_no FROM topic_verses WHERE $where ORDER BY _id", args).use { c ->
            val list = ArrayList<TopicModel>()
            while (c.moveToNext()) list.add(TopicModel(c.getInt(0), c.getInt(1), c.getInt(2)))
            list
        }
}
