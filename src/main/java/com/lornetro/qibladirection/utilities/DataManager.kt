package com.lornetro.qibladirection.utilities

import android.content.Context
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.models.NamesModel
import com.lornetro.qibladirection.models.SignInRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * App-wide state shared between screens (a Koin single): bundled lists read once by init(), the
 * stored sign-in, and selections made on one screen and read on another. Callers use both
 * `getCountryName()` and `countryName` (likewise selectedPosition, userId), hence the JvmNames.
 */
class DataManager(private val context: Context) {

    var engSurahName: Array<String> = arrayOf()
        private set
    var daysOfMonth = IntArray(0)
        private set
    var namesData = ArrayList<NamesModel>()
        private set
    /** The stored sign-in, read each time, so a sign-in or sign-out shows at once. */
    val signInObj: SignInRequest?
        get() = TinyDB.getInstance(context).getObject(Constants.keySignInRequest, SignInRequest::class.java)

    @get:JvmName("countryName")
    @set:JvmName("countryName")
    var countryName = ""

    @get:JvmName("selectedPosition")
    @set:JvmName("selectedPosition")
    var selectedPosition = -1

    /** The stored user's id, 0 when nobody is signed in. */
    @get:JvmName("userId")
    val userId: Int
        get() = signInObj?.user_id ?: 0

    var dialogDate = -1
    var ayahPos = 0
    var isNewPrayerAded = false
    private var dateAdjustment = 0
    private var locale = 0
    private var todayEvent = false
    private var todayEventPostion = 0

    fun init(): DataManager {
        val res = context.resources
        engSurahName = res.getStringArray(R.array.surah_names)
        daysOfMonth = res.getIntArray(R.array.days_of_month)
        val arabic = res.getStringArray(R.array.allah_names_arabic)
        val meaning = res.getStringArray(R.array.allah_names_meaning)
        namesData = res.getStringArray(R.array.allah_names)
            .mapIndexedTo(ArrayList()) { i, eng -> NamesModel(arabic[i], eng, meaning[i]) }
        return this
    }

    fun getCountryName(): String = countryName

    fun setCountryName(name: String) {
        countryName = name
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun getUserId(): Int = userId

    fun setDateAdjustment(value: Int) {
        dateAdjustment = value
    }

    fun setLocale(value: Int) {
        locale = value
    }

    fun setTodayEvent(value: Boolean) {
        todayEvent = value
    }

    fun setTodayEventPostion(value: Int) {
        todayEventPostion = value
    }

    /** The device's date and time, as sent with server requests. */
    fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
}
