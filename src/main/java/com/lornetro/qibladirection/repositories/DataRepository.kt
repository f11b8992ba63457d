/*
 * Collects the app's data access in one class: Quran bookmarks, tasbeeh and topic rows from
 * DBManager, duas from DuaDbManager, today's Gregorian and Hijri date pair, and flags and counters
 * kept in TinyDB. The four DBManager readers each open the manager, copy its rows into a list,
 * close it, and return an empty list if anything throws. Login and ad-removal state reach
 * observers through MutableLiveData set with postValue, while the premium flag is read from TinyDB
 * only once, at construction. Sign-out ends the Facebook and Google sessions, then wipes every
 * TinyDB value.
 */
package com.lornetro.qibladirection.repositories

import android.app.Activity
import android.app.Application
import android.database.Cursor
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.lornetro.qibladirection.MediaPlayerManager
import com.lornetro.qibladirection.api.ApiServices
import com.lornetro.qibladirection.database.DuaDbManager
import com.lornetro.qibladirection.database.QuranDbManager
import com.lornetro.qibladirection.helper.DBManager
import com.lornetro.qibladirection.helper.DateConverter
import com.lornetro.qibladirection.helper.FontManager
import com.lornetro.qibladirection.helper.PryaerTimeCalculator
import com.lornetro.qibladirection.helper.TopicModel
import com.lornetro.qibladirection.models.DuaModel
import com.lornetro.qibladirection.models.DuaModelClass
import com.lornetro.qibladirection.models.TasbeehModel
import com.lornetro.qibladirection.models.TopicList
import com.lornetro.qibladirection.prefrences.CompasDailPrefrences
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.prefrences.QiblaPrefrences
import com.lornetro.qibladirection.remoteconfig.AdsRemoteConfigModel
import com.lornetro.qibladirection.remoteconfig.RemoteClient
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.ServiceGenerator
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.viewmodels.LocationLiveData

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Every collaborator is passed in. firebaseRemoteConfig and dbManager may be null, so calls on
 * them go through safe calls, and a null result is absorbed by the readers' catch blocks.
 */
class DataRepository(
    application: Application,
    var firebaseRemoteConfig: FirebaseRemoteConfig? = null,
    var tinyDB: TinyDB,
    var dbManager: DBManager? = null,
    var pryaerTimeCalculator: PryaerTimeCalculator,
    var dateConverter: DateConverter,
    var compasDailPrefrences: CompasDailPrefrences,
    var locationPrefrences: LocationPrefrences,
    @get:JvmName("duaDb") var duaDbManager: DuaDbManager,
    var qiblaPrefrences: QiblaPrefrences,
    var quranDbManager: QuranDbManager,
    var fontManager: FontManager,
    var mediaPlayerManager: MediaPlayerManager,
    val dataManager: DataManager
) {
    /**
     * Holds the ApiServices instance once the webService getter has built it; it is set during
     * init.
     */
    var apiService: ApiServices? = null
    var application: Application = application

    var location = LocationLiveData(application)

    private val LOG_TAG: String = "BillingViewModel"
    private val isAutoAdsRemoved = MutableLiveData<Boolean>()
    private val isUserLogin = MutableLiveData<Boolean>()
    /**
     * This value is fixed in init. setPremiumUser writes TinyDB but leaves this field alone, so
     * isPremiumUser() keeps returning the value from construction until a new repository is
     * created.
     */
    private val isPremiumUser: Boolean
    /**
     * The getter is renamed to remoteConfig so that the explicit getRemoteConfigModel below can
     * own that JVM name without a signature clash.
     */
    @get:JvmName("remoteConfig")
    var remoteConfigModel: AdsRemoteConfigModel? = null

    // Screens read these in the Java form.
    fun getRemoteConfigModel() = remoteConfigModel
    /**
     * duaDbManager's getter is renamed duaDb in the constructor, which leaves getDuaDbManager free
     * for this function.
     */
    fun getDuaDbManager() = duaDbManager

    init {
        // Reading the property runs its getter, so ServiceGenerator creates the ApiServices
        // instance as soon as the repository is built.
        webService
        isPremiumUser = tinyDB.getBoolean("isPremiumUser", false)
    }

    fun getQuranDBMgr(): QuranDbManager {
        return quranDbManager
    }

    /**
     * Opens the Quran database and walks every bookmark row, building each model from the _id,
     * surah_name, surah_no and ayah_no columns. An empty cursor fails moveToFirst and yields an
     * empty list. The cursor is closed before the database.
     */
    fun loadFavouriteSurahList(): List<BookmarksListModel> {
        val tempArray = mutableListOf<BookmarksListModel>()
        tempArray.clear()
        quranDbManager.openQuranDb()

        val cursor: Cursor = quranDbManager.getAllBookmarks()
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(cursor.getColumnIndex("_id"))
                val bookmarkName =
                    cursor.getString(cursor.getColumnIndex("surah_name"))
                val surahNo = cursor.getInt(cursor.getColumnIndex("surah_no"))
                val ayahNo = cursor.getInt(cursor.getColumnIndex("ayah_no"))
                val bookmarkObj =
                    BookmarksListModel(id, bookmarkName, surahNo, ayahNo)
                tempArray.add(bookmarkObj)
            } while (cursor.moveToNext())
        }
        cursor.close()
        quranDbManager.close()

        return tempArray
    }

    fun getHijriDate(): MutableLiveData<Pair<String, String>> {
        // Calendar months are zero-based, so a March date has MONTH 2 and is passed to the
        // converter as 3.
        val c: Calendar = Calendar.getInstance(Locale.getDefault())
        val dateFormate = Constants.dateFormate
        val formatter: DateFormat =
            SimpleDateFormat(dateFormate)
        val arabDate: String = dateConverter.getCompleteHijriDate(
            c.get(Calendar.DAY_OF_MONTH),
            c.get(Calendar.MONTH) + 1,
            c.get(Calendar.YEAR)
        )
        val engDate: String = formatter.format(Date())

        val data: MutableLiveData<Pair<String, String>> = MutableLiveData<Pair<String, String>>()
        // Assigning value delivers synchronously and, per LiveData, must happen on the main
        // thread. Each call returns a new LiveData that already holds (Gregorian text in
        // Constants.dateFormate, Hijri text).
        data.value = Pair(engDate, arabDate)
        return data
    }

    private fun getRemoteValues(): AdsRemoteConfigModel {
        // Reads the ad settings as one JSON string under this remote key and maps it onto
        // AdsRemoteConfigModel with Gson.
        val jsonString = firebaseRemoteConfig?.getString("QiblaConnectRemoteReleased")

        Log.e("TAG", "getRemoteConfig\n$jsonString")
        val adsRemoteConfigModel =
            Gson().fromJson(jsonString, AdsRemoteConfigModel::class.java)
        return adsRemoteConfigModel
    }

    fun isAutoAdsRemoved(): MutableLiveData<Boolean> {
        return isAutoAdsRemoved
    }

    fun setAutoAdsRemoved(isRemoved: Boolean) {
        // postValue hands the value to the main thread later, so it can be called from any thread.
        // If several posts arrive before delivery, only the last one reaches observers.
        isAutoAdsRemoved.postValue(isRemoved)
    }

    fun isUserLogin(): MutableLiveData<Boolean> {
        return isUserLogin
    }

    fun setUserLogin(isRemoved: Boolean) {
        isUserLogin.postValue(isRemoved)
    }

    fun isPremiumUser(): Boolean {
        return isPremiumUser
    }

    /**
     * Derives login from whether dataManager holds a sign-in object, independent of the
     * isUserLogin LiveData.
     */
    fun isUserLogin_2(): Boolean {
        return dataManager.signInObj != null
    }

    fun setPremiumUser(isRemoved: Boolean) {
        tinyDB.putBoolean("isPremiumUser", isRemoved)
    }

    /**
     * Reads the counter under "appOpenCounter", which is 0 until setAppOpentCount first stores a
     * value.
     */
    fun getAppOpenCount(): Int {
        return tinyDB.getInt("appOpenCounter", 0)
    }

    fun setAppOpentCount(count: Int) {
        tinyDB.putInt("appOpenCounter", count)
    }

    fun setAgreedWithTerms() {
        tinyDB.putBoolean("agreed_with_terms", true)
    }

    fun isAgreedWithTerms(): Boolean {
        return tinyDB.getBoolean("agreed_with_terms")
    }

    fun setRatingApplied() {
        tinyDB.putBoolean("isRatingApplied", true)
    }

    fun isRatingApplied(): Boolean {
        return tinyDB.getBoolean("isRatingApplied", false)
    }

    fun usageCount(): Int {
        return tinyDB.getInt("usage", 0)
    }

    fun setUsageCount(count: Int) {
        tinyDB.putInt("usage", count)
    }

    fun setDoNotShowExitDialogue() {
        tinyDB.putBoolean("donotShowExitDialogue", true)
    }

    /**
     * Reads the same key that setDoNotShowExitDialogue sets to true.
     */
    fun isShowExitDialogue(): Boolean {
        return tinyDB.getBoolean("donotShowExitDialogue")
    }

    fun setAutoDetectionPurchased() {
        tinyDB.putBoolean("spKeyHsPurchasedAutoDetect", true)
    }

    fun getTinyDb(): TinyDB {
        return tinyDB
    }

    /**
     * Creates the service on first read and reuses the cached apiService after that.
     */
    private val webService: ApiServices?
        get() {
            if (apiService == null) {
                apiService = ServiceGenerator.createService(ApiServices::class.java)
            }
            return apiService
        }

    fun loadTasbeeh(): ArrayList<TasbeehModel> {
        val model: ArrayList<TasbeehModel> = ArrayList()
        try {
            dbManager?.open()
            model.clear()
            // If dbManager is null, casting null to MutableList throws. The catch below turns that
            // into an empty list.
            val tasbeehList =
                dbManager?.tasbeehList as MutableList<TasbeehModel>
            for (i in tasbeehList.indices) {
                val tasbeehItem = tasbeehList[i]
                Log.d("tasbeeh_item", "Position = $i TasbeehTitle = ${tasbeehItem.tasbeehEng}")
                // Entry 51 gets its transliteration replaced
                if (i == 51) {
                    tasbeehItem.tasbeehEng =
                        "la\u064e a\u0650l\u064eh\u064e a\u0650la\u064e allhu al\u0652h\u064el\u0650y\u0652mu al\u0652h\u064ek\u0650y\u0652mu la\u064e a\u0650l\u064eh\u064e a\u0650la\u064e allhu r\u064ebu al\u0652'e\u064er\u0652sh\u0650 al\u0652'e\u064ez\u0650y\u0652m la\u064e a\u0650l\u064eh\u064e a\u0650la\u064e allhu r\u064ebu als\u064em\u064eaw\u064eat\u0650 w\u064ea\u0652la\u064er\u0652d\u0650 w\u064er\u064ebu al\u0652'e\u064er\u0652sh\u0650 al\u0652k\u064er\u0650y\u0652m\u0650"
                    model.add(tasbeehItem)
                } else {
                    model.add(tasbeehItem)
                }
            }

            // Closes on the success path. The catch closes again because an exception may have
            // skipped this line.
            dbManager?.close()
        } catch (e: Throwable) {
            dbManager?.close()
            return ArrayList()
        }
        return model
    }

    fun loadSearchList(): List<TopicList> {
        var categoryItems = listOf<TopicList>()
        try {
            dbManager?.open()
            // The !! throws when dbManager is null or the topic list is null. The catch then
            // returns an empty list.
            categoryItems = dbManager?.topicList!!
            dbManager?.close()
        } catch (e: Throwable) {
            dbManager?.close()
            return ArrayList()
        }
        return categoryItems
    }

    fun loadTopicDetailList(topicId: Int): List<TopicModel?> {
        var categoryItems = listOf<TopicModel?>()
        try {
            dbManager?.open()
            // topicId is passed straight to the manager, which picks the rows belonging to that
            // topic.
            categoryItems = dbManager?.getTopicDetailList(topicId)!!
            dbManager?.close()
        } catch (e: Throwable) {
            dbManager?.close()
            return ArrayList()
        }
        return categoryItems
    }

    fun searchTopicList(title: String): List<TopicModel?> {
        var categoryItems = listOf<TopicModel?>()
        try {
            dbManager?.open()
            // The title text goes to the manager's search unchanged, and the matches come back as
            // TopicModel entries.
            categoryItems = dbManager?.getSearchList(title)!!
            dbManager?.close()
        } catch (e: Throwable) {
            dbManager?.close()
            return ArrayList()
        }
        return categoryItems
    }

    fun loadDuaList(): List<DuaModelClass> {
        var categoryItems = listOf<DuaModelClass>()
        try {
            // Opens the dua database and returns all duas. If anything throws, an empty list is
            // returned.
            duaDbManager?.openDB()
            categoryItems = duaDbManager?.loadAllDuas()!!
        } catch (e: Throwable) {
            dbManager?.close()
            return ArrayList()
        }
        return categoryItems
    }

    fun loadMainDualist(): List<DuaModel> {
        var categoryItems = listOf<DuaModel>()
        try {
            // Loads the main dua list the same way as loadDuaList and returns an empty list on any
            // throw.
            duaDbManager?.openDB()
            categoryItems = duaDbManager?.loadMainDuaList()!!
        } catch (e: Throwable) {
            dbManager?.close()
            return ArrayList()
        }
        return categoryItems
    }

    fun signOut(activity: Activity) {
        // Facebook logout happens immediately. Google sign-out below is asynchronous.
        LoginManager.getInstance().logOut() // Facebook
        val gso: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        val mGoogleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(activity, gso)
        if (mGoogleSignInClient != null) {
            // The completion listener is tied to the activity, so the toast is shown only while
            // that activity is active.
            mGoogleSignInClient?.signOut()?.addOnCompleteListener(activity) {
                ExtFunctions.showShortToast(activity, "Signout Successfully")
            }
        }
        // Clears every TinyDB key, including the premium flag, counters and the terms agreement.
        // This runs without waiting for the Google sign-out to finish.
        TinyDB.getInstance(activity)?.clear()
        // Posts false so observers of isUserLogin update on the main thread.
        setUserLogin(false)
    }

    fun syncConfigData() {
        // Fetches and activates remote values. Only on success is RemoteClient asked for the
        // splash config, with an empty callback; a failed fetch is ignored.
        firebaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                RemoteClient.getSplashRemoteConfig { }
            }

        }
    }

}
