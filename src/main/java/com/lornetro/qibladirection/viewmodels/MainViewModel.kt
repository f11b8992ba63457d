/*
 * Holds the screen state for location, dates and prayer times, and hands list, dial and login
 * lookups through to DataRepository. getAddresses reverse-geocodes the repository's current
 * location on a background coroutine. On first launch it stores the detected place; after that,
 * the saved locationUpdatePriority decides whether to store the new place or report a city change
 * through newLocationListener. loadTodaysDate fills the Gregorian and Hijri date LiveData.
 * loadNamazTimings computes prayer times from the stored coordinates.
 */
package com.lornetro.qibladirection.viewmodels

import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.gms.ads.nativead.NativeAd
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.models.DuaModel
import com.lornetro.qibladirection.models.DuaModelClass
import com.lornetro.qibladirection.models.NewLocationModel
import com.lornetro.qibladirection.models.TasbeehModel
import com.lornetro.qibladirection.models.TopicList
import com.lornetro.qibladirection.repositories.DataRepository
import com.lornetro.qibladirection.utilities.Constants

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.joda.time.DateTime

class MainViewModel(
    var repository: DataRepository,
    var application: Application
) : ViewModel() {

    /**
     * Starts from the coordinates already saved in location preferences, so observers get a value
     * before any new location arrives.
     */
    var currentLatlng =
        MutableLiveData<Pair<Double, Double>>(
            Pair(
                repository.locationPrefrences.getLatitude().toDouble(),
                repository.locationPrefrences.getLongitude().toDouble()
            )
        )
    /**
     * Read-only views such as this one expose the mutable fields above without letting observers
     * write to them.
     */
    val currentLatLng: LiveData<Pair<Double, Double>> = currentLatlng
    var islamicDay = MutableLiveData<String>("Islami Date Error")
    var geoDay = MutableLiveData<String>("Geo Date Error")
    var location =
        MutableLiveData<String>(application.getString(R.string.set_location))
    private var locationData = LocationLiveData(application)
    var newLocationListener: MutableLiveData<NewLocationModel> = MutableLiveData()
    val getLocationData: LiveData<Location> = locationData
    var updateLocation = MutableLiveData<Location>()
    val islamicDate: LiveData<String> = islamicDay
    val currentLocation: LiveData<String> = location
    val geoDate: LiveData<String> = geoDay
    val namzTimeings: LiveData<ArrayList<String>> = MutableLiveData<ArrayList<String>>()
    var bottomSheetNative: NativeAd? = null

    /**
     * The name, background and icon arrays line up by index, six entries each, one per prayer
     * slot.
     */
    var prayerNames =
        arrayOf("Fajar", "Sunrise", "Dhuhr", "Asar", "Maghrib", "Esha")
    var prayerBg = arrayOf(
        R.drawable.bg_ad_btn,
        R.drawable.bg_ad_btn,
        R.drawable.bg_ad_btn,
        R.drawable.bg_ad_btn,
        R.drawable.bg_ad_btn,
        R.drawable.bg_ad_btn
    )
    var prayerIcon = arrayOf(
        R.drawable.ic_fajar,
        R.drawable.ic_maghrib,
        R.drawable.ic_duhar,
        R.drawable.ic_asar,
        R.drawable.ic_maghrib,
        R.drawable.ic_ishaa
    )


    /**
     * Does nothing while repository.location has no value. The geocoding runs in a launched
     * coroutine, so this method returns before any address is saved or any city change is posted.
     */
    fun getAddresses() {
        val locationpref = repository.locationPrefrences
        viewModelScope.let { viewmdl ->

            val location = repository.location.value
            location?.let { newlocation ->
                var addresses: List<Address>? = null
                // Read once here. The coroutine below branches on this captured value, even if the
                // preference changes while the lookup is running.
                var locationMode = locationpref.locationUpdatePriority

                if (locationpref.isFirstLaunch()) {
//              first time location
                    try {
                        viewmdl.launch(
                            Dispatchers.IO
                        ) {
                            // The async block is awaited straight away, so the address is read
                            // only after the lookup has finished. Any Geocoder exception leaves
                            // addresses null, and nothing is saved.
                            async(viewmdl.coroutineContext + Dispatchers.IO) {
                                try {
                                    val gcd = Geocoder(application, Locale.getDefault())
                                    addresses = gcd.getFromLocation(
                                        newlocation.latitude, newlocation.longitude, 1
                                    )
                                } catch (e: Exception) {
                                    addresses = null
                                }
                            }.await()
                            // Only the first address is used, since maxResults is 1. A null or
                            // empty result skips saving entirely.
                            addresses?.takeIf { it.isNotEmpty() }?.get(0)?.let { address ->
                                val tz = TimeZone.getDefault()
                                // Joins the short zone name and the zone id with no separator. For
                                // example, "GMT" and "Europe/London" become "GMTEurope/London".
                                val tzName: String = tz.getDisplayName(
                                    false, TimeZone.SHORT
                                ) + tz.id
                                locationpref.setLocation(
                                    address.locality,
                                    address.countryName,
                                    address.latitude.toString(),
                                    address.longitude.toString(),
                                    tzName
                                )
                                locationpref.setCountryCode(address.countryCode)
                            }
                        }
                        // Runs right after launch, before geocoding completes. setValue must be
                        // called on the main thread, so getAddresses has to be called from there.
                        updateLocation.value = newlocation
                        // Marks first launch as done whether or not the lookup finds an address.
                        // Later calls take the else branch.
                        locationpref.setFirstLaunch()

                    } catch (e: Throwable) {
                        addresses = null
                    }
                } else {
                    // Captured before the lookup, so mode 1 compares the new place against the
                    // city that was saved before this call.
                    val currentLocationModel = locationpref.getLocationModel()

                    try {
                        viewmdl.launch(
                            Dispatchers.IO
                        ) {
                            async(viewmdl.coroutineContext + Dispatchers.IO) {
                                try {
                                    val gcd = Geocoder(application, Locale.getDefault())
                                    addresses = gcd.getFromLocation(
                                        newlocation.latitude, newlocation.longitude, 1
                                    )
                                } catch (e: Exception) {
                                    addresses = null
                                }
                            }.await()
                            addresses?.takeIf { it.isNotEmpty() }?.get(0)?.let { address ->
                                // mode 0 saves the detected place, mode 1 reports a changed city
                                if (locationMode == 0) {
                                    val tz = TimeZone.getDefault()
                                    val tzName: String = tz.getDisplayName(
                                        false, TimeZone.SHORT
                                    ) + tz.id
                                    locationpref.setLocation(
                                        address.locality,
                                        address.countryName,
                                        address.latitude.toString(),
                                        address.longitude.toString(),
                                        tzName
                                    )
                                    locationpref.setCountryCode(address.countryCode)

                                    // A fresh LocationLiveData replaces the private field after
                                    // the new place is saved.
                                    locationData = LocationLiveData(application)
                                } else if (locationMode == 1) {
                                    // A city change is only reported when a saved city name and
                                    // both coordinates exist. With no saved place, mode 1 stays
                                    // silent.
                                    if (currentLocationModel.city?.isEmpty() == false
                                        && currentLocationModel.lat != null
                                        && currentLocationModel.lng != null
                                    ) {
                                        // The comparison ignores case, so "lahore" against
                                        // "Lahore" posts nothing.
                                        if (!currentLocationModel.city.equals(
                                                address.locality,
                                                true
                                            )
                                        ) {
                                            // Uses postValue because this code runs on the IO
                                            // dispatcher. The event carries the new locality first
                                            // and the old city second.
                                            newLocationListener.postValue(
                                                NewLocationModel(
                                                    address.locality,
                                                    currentLocationModel.city,
                                                    address.countryName,
                                                    newlocation.latitude,
                                                    newlocation.longitude
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        // As in the first-launch branch, this is set before the lookup finishes.
                        updateLocation.value = newlocation
                    } catch (e: Throwable) {
                        addresses = null
                    }
                }
            }
        }
    }

    /**
     * Reads the compass dial choice stored by setCompassDail.
     */
    fun getCompasDial(): Int {

        return repository.compasDailPrefrences.getDialValue()
    }

    fun setCompassDail(
        dialValue: Int
    ) {
        repository.compasDailPrefrences.setDialValue(dialValue)
    }

    fun loadTodaysDate() {
        val here = MutableLiveData<Pair<String, String>>()
        viewModelScope.launch(
            Dispatchers.IO
        ) {

            // The calendar and the formatted string are both taken from the current time in the
            // default locale and zone.
            val calendar: Calendar = Calendar.getInstance(Locale.getDefault())
            val sdf: DateFormat = SimpleDateFormat(Constants.dateFormate)
            val currentDate = sdf.format(Date())
            // The month gets 1 added because Calendar.MONTH counts from zero. For March, Calendar
            // returns 2, and the converter is given 3.
            val islamicDate = repository.dateConverter.getCompleteHijriDate(
                calendar[Calendar.DAY_OF_MONTH],
                calendar[Calendar.MONTH] + 1,
                calendar[Calendar.YEAR]
            )

            // LiveData setValue must run on the main thread, so results are switched back there.
            // Both date fields update in the same step.
            withContext(
                Dispatchers.Main
            ) {
                here.value = Pair(currentDate, islamicDate)
                geoDay.value = currentDate
                islamicDay.value = islamicDate
            }
        }
    }

    /**
     * Plain pass-throughs like this one return the repository's lists unchanged.
     */
    fun loadTasbeehList(): List<TasbeehModel> {

        return repository.loadTasbeeh()
    }

    fun loadSearchList(): List<TopicList> {

        return repository.loadSearchList()
    }

    fun loadDuaList(): List<DuaModelClass> {
        return repository.loadDuaList()
    }
    fun loadMainDuaList(): List<DuaModel> {
        return repository.loadMainDualist()
    }

    /**
     * Uses the coordinates stored in preferences, not the latest value of currentLatlng. It runs
     * on the caller's thread.
     */
    fun loadNamazTimings(): ArrayList<String> {
        // Joda's current millis set the Calendar to the present instant, in the device's default
        // zone.
        val ts: Long = DateTime.now().getMillis()
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(ts)
        val lat: Double = repository.locationPrefrences.getLatitude().toDouble()
        val lng: Double = repository.locationPrefrences.getLongitude().toDouble()
        return repository.pryaerTimeCalculator.loadNamazTimeings(
            calendar,
            lat,
            lng
        )

    }

    /**
     * Uses the repository's LiveData value when one is present. While that LiveData is still
     * empty, it falls back to isPremiumUser.
     */
    fun isAutoAdsRemoved(): Boolean {
        val autoAdsRemoved =
            if (repository.isAutoAdsRemoved().value == null) repository.isPremiumUser()
            else repository.isAutoAdsRemoved().value!!
        return autoAdsRemoved!!
    }

    /**
     * Answers from the repository's isUserLogin_2 check.
     */
    fun isUserLogin(): Boolean {
        return repository.isUserLogin_2()
    }

    /**
     * Keeps the native ad on the ViewModel, so it is still held when the bottom sheet is
     * recreated.
     */
    fun setBottomNative(nativeAd: NativeAd) {
        bottomSheetNative = nativeAd
    }
}
