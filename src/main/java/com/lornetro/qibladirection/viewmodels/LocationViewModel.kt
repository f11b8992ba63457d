/*
 * Geocodes the current device location and keeps the saved location preferences and a few LiveData
 * streams in step with it. getAddresses reads the repository's latest fix and resolves it to one
 * address on an IO coroutine. On first launch the address is stored outright. Later, the saved
 * update priority decides whether to overwrite the stored location (0) or only report a changed
 * city through newLocationListener (1).
 */
package com.lornetro.qibladirection.viewmodels

import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lornetro.qibladirection.models.NewLocationModel
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.repositories.DataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Locale
import java.util.TimeZone

class LocationViewModel(
        var app: Application,
        var dataRepository: DataRepository
) : AndroidViewModel(app), KoinComponent {
    /**
     * Resolved lazily through Koin on first access, so a Koin module must provide
     * LocationPrefrences before getAddresses runs.
     */
    val locationPrefrences: LocationPrefrences by inject()
    /**
     * Receives a NewLocationModel only when priority 1 finds a locality that differs from the
     * saved city.
     */
    var newLocationListener: MutableLiveData<NewLocationModel> = MutableLiveData()
    private var locationData: MutableLiveData<Location> = MutableLiveData()
    /**
     * Set to the raw fix on every call that finds a location, whatever the geocoder returns.
     */
    var updateLocation: MutableLiveData<Location> = MutableLiveData()
    var locAddress: LiveData<Location>? = null
    val getLocationData: LiveData<Location> = dataRepository.location

    fun getAddresses(
    ) {
        // With no fix in the repository yet, the call does nothing and no LiveData changes.
        dataRepository.location?.value?.let { location ->
            var mAddresses: MutableList<Address>? = null
            // Read once, before the coroutine starts, so a change to the preference during
            // geocoding is not seen by this call.
            val priority = locationPrefrences.locationUpdatePriority
            if (locationPrefrences.isFirstLaunch) {
                kotlin.runCatching {
                    viewModelScope.launch(Dispatchers.IO) {
                        // The async is awaited at once, so geocoding runs in sequence; the await
                        // also makes the write to mAddresses visible before it is read below.
                        val deferred = async(viewModelScope.coroutineContext + Dispatchers.IO) {
                            // Any geocoder exception becomes null here, so a failed or empty
                            // lookup leaves the preferences untouched.
                            mAddresses = kotlin.runCatching {
                                Geocoder(getApplication<Application>(), Locale.getDefault()).getFromLocation(
                                        location.latitude, location.longitude, 1)
                            }.getOrNull()
                        }
                        deferred.await()
                        mAddresses?.firstOrNull()?.run {
                            val tz = TimeZone.getDefault()
                            // Short name and zone id are joined with no separator, e.g. "PKT" +
                            // "Asia/Karachi" gives "PKTAsia/Karachi".
                            val tz_name = tz.getDisplayName(false, TimeZone.SHORT) + tz.id
                            locationPrefrences.setLocation(this.locality,
                                    this.countryName,
                                    this.latitude.toString(),
                                    this.longitude.toString(),
                                    tz_name)
                            locationPrefrences.setCountryCode(this.countryCode)
                        }
                    }
                }.onSuccess {
                    // Runs as soon as launch returns, before geocoding finishes; setValue needs
                    // the main thread, so getAddresses must be called from it.
                    updateLocation.value = location
                    // Cleared at this point whether or not an address is later stored, so the next
                    // call takes the else branch.
                    locationPrefrences.setFirstLaunch()
                }.onFailure {
                    // Only exceptions thrown while starting the coroutine reach here; geocoding
                    // errors are absorbed above.
                    mAddresses = null
                }
            } else {
                var locationModel =
                    locationPrefrences.locationModel
                kotlin.runCatching {
                    viewModelScope.launch(Dispatchers.IO) {
                        val deferred = async(viewModelScope.coroutineContext + Dispatchers.IO) {
                            mAddresses = kotlin.runCatching {
                                Geocoder(getApplication<Application>(), Locale.getDefault()).getFromLocation(
                                        location.latitude, location.longitude, 1)
                            }.getOrNull()
                        }
                        deferred.await()
                        mAddresses?.firstOrNull()?.run {
                            locationModel.let {
                                // Priorities other than 0 and 1 geocode but change nothing.
                                when (priority) {
                                    // store the geocoded address as the saved location
                                    0 -> {
                                        val tz = TimeZone.getDefault()
                                        val tz_name = tz.getDisplayName(false, TimeZone.SHORT) + tz.id
                                        locationPrefrences.setLocation(
                                                this.locality,
                                                this.countryName,
                                                this.latitude.toString(),
                                                this.longitude.toString(),
                                                tz_name)
                                        locationPrefrences.setCountryCode(this.countryCode)
                                        locationData = LocationLiveData(app)
                                    }
                                    // report a city change against the saved location
                                    1 -> {
                                        // A saved location without city or coordinates is never
                                        // compared, so no city-change event can be posted for it.
                                        if (!it.city.isNullOrEmpty() && it.lat != null
                                                && it.lng != null) {
                                            // Case-insensitive, so "lahore" against "Lahore" posts
                                            // nothing.
                                            if (!it.city.equals(this.locality, true)) {
                                                // postValue is used because this runs on an IO
                                                // thread; the new locality comes first, then the
                                                // saved city, and the coordinates come from the fix,
                                                // not the address.
                                                newLocationListener.postValue(NewLocationModel(
                                                        this.locality,
                                                        it.city,
                                                        this.countryName,
                                                        location.latitude,
                                                        location.longitude
                                                ))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.onSuccess {
                    updateLocation.value = location
                }.onFailure {
                    mAddresses = null
                }
            }
        }
    }

}
