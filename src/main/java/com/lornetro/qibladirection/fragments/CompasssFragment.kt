/*
 * Drives a compass screen that rotates a dial, a pointer and their container from accelerometer
 * and magnetometer readings, measured against a bearing computed from the current coordinates
 * toward the fixed point 21.42251, 39.82616. Coordinates arrive three ways: a fix observed from
 * the shared LocationViewModel, the saved LocationPrefrences model, or a city picked in the
 * location dialog and resolved through DBManager. Each path ends in updateLocation or
 * updateLocation11, which set latitude, longitude, locChk and degree2. MagAccelListener calls
 * onRotationUpdate, which draws the located or unlocated view depending on locChk. The sensor
 * listener is registered in onResume and removed in onPause, and the chosen dial is kept in
 * CompasDailPrefrences and reapplied on each resume.
 */
package com.lornetro.qibladirection.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidisland.ezpermission.EzPermission
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.activities.QiblaActivity
import com.lornetro.qibladirection.adapters.CompassAdapter
import com.lornetro.qibladirection.adsutils.isAlreadyPurchased
import com.lornetro.qibladirection.callbacklistener.MagAccelListener
import com.lornetro.qibladirection.callbacklistener.RotationUpdateListener
import com.lornetro.qibladirection.helper.DBManager
import com.lornetro.qibladirection.models.CompassItem
import com.lornetro.qibladirection.models.LocationModel
import com.lornetro.qibladirection.prefrences.CompasDailPrefrences
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.ExtFunctions.loadColor
import com.lornetro.qibladirection.utilities.Util
import com.lornetro.qibladirection.viewmodels.LocationViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Locale
import java.util.TimeZone

/**
 * Implements RotationUpdateListener so that the MagAccelListener built with this fragment in
 * onViewCreated can deliver rotation matrices to onRotationUpdate; most fields below are shared
 * between that callback, the location observer and the dialogs.
 */
class CompasssFragment : Fragment(),RotationUpdateListener{

    private var layoutCompass: RelativeLayout? = null
    var cardLocation: ConstraintLayout?=null
    var calibrationLayout: ConstraintLayout?=null
    private var mSensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null
    private var mMagAccel: MagAccelListener? = null
    /**
     * Drawable id of the pin for the current dial, set by setDial; it stays 0 until a dial is
     * applied, and setComapsswithLocation restores the pin only when this is above 0.
     */
    private var imgPointerResrc = 0
    private var dialogProgressBar: ProgressBar? = null
    var compassAdapter: CompassAdapter? = null
    var geocoder: Geocoder? = null
    /**
     * Set true when the user picks the current-location tab or when loadLocation finds no stored
     * city, and set false when manual entry is picked.
     */
    var needToUpdateLcation = false
    var location: Location? = null
    var latestLocation: Location? = null
    val dataManager: DataManager by inject()
    /**
     * True only after updateLocation or updateLocation11 accepted coordinates where neither value
     * is 0.0 or -2.0; onRotationUpdate and setDial branch on it.
     */
    private var locChk = false// flag for GPS status
    /**
     * Marks that the pointer currently shows the blank pin, so the next located sensor update
     * swaps the dial's own pin back in exactly once.
     */
    private var chkBlankPin = false
    /**
     * Bearing in whole degrees returned by getBearing; the dial and container rotations are
     * measured against it.
     */
    private var degree2 = 0f

    var tvLocation: TextView? = null
    var tvWarning: TextView? = null
    private var imageCompass: ImageView? = null
    private var imagePointer: ImageView? = null



    val locationPrefrences: LocationPrefrences by inject()
    /**
     * Scoped to the host activity, so this fragment observes the same location data the activity
     * and its other fragments use.
     */
    private val locationViewModel: LocationViewModel by sharedViewModel()

    private var latitude = 0.0  // latitude
    private var longitude = 0.0 // longitude
    /**
     * Copies of the last coordinates applied; the new-location dialog and updateLocation11 store
     * these copies, not the latitude and longitude fields, into preferences.
     */
    private var saveLatitude = 0.0
    private var saveLongitude = 0.0

    var TAG = "CompassFragment"

    /**
     * End angles of the last dial, pointer and container animations; each new RotateAnimation
     * starts from these so consecutive sensor updates continue from where the previous one
     * stopped.
     */
    private var currentDegree = 0f
    private var currentDegree2 = 0f
    private var currentDegree3 = 0f
    var compassList = ArrayList<CompassItem>()
    /**
     * Working copy of the saved location, reread from locationPrefrences after each save so later
     * reads see the stored city and coordinates.
     */
    private var locationData = LocationModel()
    val compasDailPrefrences: CompasDailPrefrences by inject()
    /**
     * Current dial number, 1-based, mirrored into CompasDailPrefrences by setDial.
     */
    var compasDailValue = 0

    val databaseManager: DBManager by inject()

    // city and country name
    var currentLocation = ""
    /**
     * Latest reverse-geocoding result, written by updateLocation11 and by the location observer
     * just before showNewLocationAlert, whose Okay button reads element 0 of it.
     */
    var addresses: List<Address> = ArrayList()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.compass_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            // The geocoder and the saved location model are set up first because the observer and
            // the updateLocation call below both use them.
            geocoder = activity?.let { Geocoder(it) }

            locationData = locationPrefrences.locationModel
            mMagAccel = MagAccelListener(this)
            // The cast and the !! calls require the fragment to be attached; either sensor may
            // come back null, which setDial and onResume treat as an unsupported device.
            mSensorManager = activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            accelerometer = mSensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            magnetometer = mSensorManager!!.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

            cardLocation = view.findViewById(R.id.cardLocation)
            dialogProgressBar = view.findViewById(R.id.progress_bar)
            tvLocation = view.findViewById(R.id.tvLocation)
            tvWarning = view.findViewById(R.id.tvWarning)
            imageCompass = view.findViewById(R.id.imagecompass)
            imagePointer = view.findViewById(R.id.imagePointer)
            layoutCompass = view.findViewById(R.id.layout_compass)
            calibrationLayout = view.findViewById(R.id.calibrationLayout)
            // Tapping the pointer advances to the next dial; purchased users cycle 1 through 11,
            // others 1 through 6. For example a non-purchased value of 6 becomes 7, which is at
            // least 7, so it wraps to 1.
            imagePointer?.setOnClickListener{
                compasDailValue = compasDailPrefrences.dialValue + 1
                if (activity?.isAlreadyPurchased() == true){
                    if (compasDailValue >= 12) {
                        compasDailValue = 1
                    }
                    setDial(compasDailValue)
                }else{
                    if (compasDailValue >= 7) {
                        compasDailValue = 1
                    }
                    setDial(compasDailValue)
                }

            }
            // Opening the location dialog needs both location permissions; without them the
            // permission request runs instead and the dialog is not shown.
            cardLocation?.setOnClickListener{
                if (isLocationPermissionsGranted()){
                    showLocationDialog()
                }else{
                    askLocationPermission()
                }
            }
            // set compas dail from populate list
            val layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // The adapter is created before populateCompassList so that its notifyDataSetChanged
            // call reaches it.
            activity?.let {
                compassAdapter = CompassAdapter(
                    it, compassList, CompasssFragmentItemClickListener(
                        it, this
                    )
                )
            }
            populateCompassList()
            requireView().findViewById<RecyclerView>(R.id.compass_list)?.layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.compass_list)?.itemAnimator =
                DefaultItemAnimator()
            requireView().findViewById<RecyclerView>(R.id.compass_list)?.adapter = compassAdapter
            // set compass dail on fragment load
            compasDailValue = compasDailPrefrences.dialValue
            // Applies the saved dial before any location is known; locChk is still false here, so
            // setDial shows the blank pin.
            setDial(compasDailValue)

            // get updates location
        locationViewModel.getLocationData.observe(viewLifecycleOwner){
            // Each non-null fix is kept as latestLocation for the dialog's current-location tab,
            // then handled by locationUpdatePriority: 0 or an empty saved city applies the fix
            // through updateLocation11, 1 keeps the saved city and its coordinates, and 2
            // reverse-geocodes the fix and asks before switching.
            if(it!=null){
                latestLocation = it
                locationData = locationPrefrences.locationModel
                var newCityName = ""
                val cityName = locationData.city
                val lat = locationData.lat
                val lng = locationData.lng
                // On the very first fix the raw position is applied and saved once, and the
                // priority rules below still run afterwards.
                if (locationPrefrences.isFirstLaunch()){
                    locationPrefrences.setFirstLaunch()
                    updateLocation11(it)
                }
                if (locationPrefrences.locationUpdatePriority!=0){
                    if(!cityName.isNullOrEmpty()){
                        if (locationPrefrences.locationUpdatePriority==1){
                            // Priority 1 needs the saved lat and lng to be non-null, as the !!
                            // throws otherwise.
                            updateLocation(cityName,lat!!,lng!!)
                        }
                        else if (locationPrefrences.locationUpdatePriority==2){
                            runCatching {
                                // Geocoding runs on Dispatchers.Default and a failure yields a
                                // null list; the dialog is shown on the main thread and only when
                                // the detected locality is non-empty and differs from the saved
                                // city.
                                lifecycleScope.launch(Dispatchers.Default){
                                    // offer the newly detected city when it differs from the saved one
                                    val list = runCatching { geocoder?.getFromLocation(it.latitude, it.longitude, 1) }.getOrNull()
                                    if (!list.isNullOrEmpty()) {
                                        // A null locality becomes an empty name, which skips the
                                        // prompt.
                                        newCityName = list[0].locality ?: ""
                                        if (newCityName.isNotEmpty() && newCityName != cityName) {
                                            val tz = TimeZone.getDefault()
                                            withContext(Dispatchers.Main) {
                                                // The time zone string is the short display name
                                                // followed by the id. For the zone "UTC" this gives
                                                // "UTCUTC". updateLocation11 and the location dialog
                                                // use the same format.
                                                // Stored so the dialog's Okay handler can read
                                                // addresses[0].
                                                addresses = list
                                                showNewLocationAlert(newCityName, cityName, it.latitude, it.longitude, tz.getDisplayName(false, TimeZone.SHORT) + tz.id)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        updateLocation11(it)
                    }
                }else{
                    updateLocation11(it)
                }
            }
        }

        // Applies the stored location straight away so the bearing and label are ready before the
        // first fix arrives; skipped when either coordinate is null.
        locationData = locationPrefrences.locationModel
            if (locationData.lng!=null && locationData.lat!=null){
                updateLocation(locationData.city,locationData.lat!!,locationData.lng!!)
            }
    }
    /**
     * Asks whether to switch from oldCityName to newCityName; the message is built as HTML so both
     * names render bold.
     */
    fun showNewLocationAlert(newCityName:String,oldCityName:String,latitude: Double,longitude: Double,timezone:String){

           val subtitle:Spanned = Html.fromHtml(getString(R.string.new_location_detected_msg1)+" <b>"+oldCityName+"</b> "+getString(R.string.to)+" <b>"+newCityName+"</b> "+getString(R.string.and)+" "+ getString(R.string.new_location_detected_msg2)+"?")
            activity?.let {
                var builder = AlertDialog.Builder(it)
                builder.setTitle(getString(R.string.new_location_detected))
                builder.setMessage(subtitle)
                builder.setCancelable(false)
                // Captures the list when the dialog is built, so a later write to the addresses
                // field does not change what Okay saves.
                val addresses = this.addresses


                builder.setPositiveButton(resources.getString(R.string.okay)) { dialog, which ->
                    updateLocation(newCityName,latitude,longitude)
                    // updateLocation runs first because it sets saveLatitude and saveLongitude to
                    // the new coordinates, which this call then stores with the detected locality
                    // and country.
                    locationPrefrences.setLocation(addresses[0].locality,addresses[0].countryName,saveLatitude.toString(),saveLongitude.toString(),timezone)
                }


                // Declining reapplies the saved city and coordinates, which must both be non-null.
                builder.setNegativeButton(resources.getString(R.string.no_thanks)) { dialog, which ->
                    val cityName = locationData.city
                    val lat = locationData.lat!!
                    val lng = locationData.lng!!
                    updateLocation(cityName,lat, lng)
                    dialog.dismiss()
                }
                val dialog: AlertDialog = builder.create()
                dialog.show()
            }

    }
    /**
     * Splits the typed text on commas: one part gives a city with no country, so checkInfo rejects
     * it; two give city and country; three keep the first two as the city, e.g. "A, B, C" becomes
     * city "A, B" and country "C". Four or more parts leave both names empty and fail.
     */
    fun updateCityName(name: String):Boolean {
        var cityName = ""
        var countryName = ""
        val fisrtSplit = name.split(",")
        when(fisrtSplit.size) {
            1 -> {
                cityName = fisrtSplit[0].trim { it <= ' ' }
                countryName = ""
            }
            2 -> {
                cityName = fisrtSplit[0].trim { it <= ' ' }
                countryName = fisrtSplit[1].trim { it <= ' ' }
            }
            3 -> {
                cityName = fisrtSplit[0].trim { it <= ' ' }+", "+fisrtSplit[1].trim { it <= ' ' }
                countryName = fisrtSplit[2].trim { it <= ' ' }
            }
        }
        return checkInfo(cityName,countryName)
    }

    val dbManager: DBManager by inject()

    /**
     * Resolves a city against the local database and, on a match, saves it as the current
     * location; returns true only then. Apostrophes are removed and spaces trimmed from both names
     * first.
     */
    private fun checkInfo(city: String,country: String): Boolean {
        // The database is opened here and closed on every return path below.
        dbManager.open()
        var cntry = country.replace("'", "")
        cntry = cntry.trim { it <= ' ' }
        var cityCorrected = city.replace("'", "")
        cityCorrected = cityCorrected.trim { it <= ' ' }
        if(cityCorrected.isNotEmpty() && cntry.isNotEmpty()) {
            // The country code lookup is independent of the city lookup: the code is saved when
            // found, and a missing code does not stop the city search.
            var cursor = dbManager.getCountryCodes(cntry)
            if (cursor.moveToFirst()) {
                val getCountryCode = cursor.getString(cursor.getColumnIndex("id"))
                locationPrefrences.setCountryCode(getCountryCode)
                cursor.close()
            } else {
                cursor.close()
            }
            cursor = dbManager.getCityInfo(cntry, cityCorrected)
            // Only the first matching row is used. Both setLocation overloads are called, the
            // short one with city and coordinates and the long one adding country and time zone.
            if (cursor.moveToFirst()) {
                val temp1: String = cursor.getString(cursor.getColumnIndex(DBManager.FLD_CITY))
                val getCountyName: String = cursor.getString(cursor.getColumnIndex(DBManager.FLD_COUNTRY))
                val cityLatitude: String = cursor.getString(cursor.getColumnIndex(DBManager.FLD_LATITUDE))
                val cityLongitude: String = cursor.getString(cursor.getColumnIndex(DBManager.FLD_LONGITUDE))
                val timeZone: String = cursor.getString(cursor.getColumnIndex(DBManager.FLD_TIME_ZONE))
                locationPrefrences.setLocation(temp1, cityLatitude, cityLongitude)
                locationPrefrences.setLocation(temp1,getCountyName,cityLatitude,cityLongitude,timeZone)
                cursor.close()
                dbManager.close()
                return true
            } else {
                // No matching city shows a toast and returns false, so the location dialog stays
                // open.
                Toast.makeText(activity,getString(R.string.toast_correct_city_name),Toast.LENGTH_SHORT).show()
                cursor.close()
                dbManager.close()
            }
        }else{
            // Either name empty after cleaning, such as a single-part entry with no country, fails
            // the same way.
            Toast.makeText(activity,getString(R.string.toast_correct_city_name),Toast.LENGTH_SHORT).show()
            dbManager.close()
        }
        return false
    }

    /**
     * Fills the horizontal dial picker with eleven entries, the same count as dialArray; the last
     * five reuse the sixth label string.
     */
    private fun populateCompassList() {
        compassList.clear()
        compassList.add(CompassItem(getString(R.string.txt_dial_1), R.drawable.ic_dial_1))
        compassList.add(CompassItem(getString(R.string.txt_dial_2), R.drawable.ic_dial_2))
        compassList.add(CompassItem(getString(R.string.txt_dial_3), R.drawable.ic_dial_3))
        compassList.add(CompassItem(getString(R.string.txt_dial_4), R.drawable.ic_dial_4))
        compassList.add(CompassItem(getString(R.string.txt_dial_5), R.drawable.ic_dial_5))
        compassList.add(CompassItem(getString(R.string.txt_dial_6), R.drawable.ic_dial_6))
        compassList.add(CompassItem(getString(R.string.txt_dial_6), R.drawable.ic_dial_7))
        compassList.add(CompassItem(getString(R.string.txt_dial_6), R.drawable.ic_dial_8))
        compassList.add(CompassItem(getString(R.string.txt_dial_6), R.drawable.ic_dial_9))
        compassList.add(CompassItem(getString(R.string.txt_dial_6), R.drawable.ic_dial_10))
        compassList.add(CompassItem(getString(R.string.txt_dial_6), R.drawable.ic_dial_11))
        compassAdapter?.notifyDataSetChanged()
    }

    /**
     * Applies coordinates without writing them to preferences: stores them in the working and
     * saved fields, decides locChk, and recomputes degree2. getBearing reads the latitude and
     * longitude fields, so they must be set before it is called.
     */
    fun updateLocation(cityName: String?,latitude:Double,longitude:Double) {
            this.latitude = latitude // latitude
            this.longitude = longitude  // longitude
            saveLatitude = latitude
            saveLongitude = longitude
            locationData = locationPrefrences.locationModel
            // A value of exactly 0.0 or -2.0 in either coordinate counts as no location; e.g.
            // (0.0, 74.3) fails, so the blank pin is shown until valid coordinates arrive.
            locChk = if (this.latitude!= 0.0 && this.latitude!=-2.0 && this.longitude!= 0.0 && this.longitude!=-2.0) {
                true
            }else{
                false
            }
            if(!locChk) {
                chkBlankPin = true
                imagePointer?.setImageResource(R.drawable.blank_pin)
            }
            // bearing between Qibla and current location
            degree2 = getBearing()
            // A null or empty city keeps the current label.
            if (cityName!=null && cityName.isNotEmpty()){
                tvLocation?.text = cityName
            }
            dialogProgressBar?.visibility = View.GONE
        }

    /**
     * Applies a raw fix: saves its coordinates to preferences, applies them the same way
     * updateLocation does, then reverse-geocodes synchronously on the calling thread to save city,
     * country, country code and time zone.
     */
    fun updateLocation11(location1:Location) {
                locationPrefrences.setLat(location1.latitude.toString())
                locationPrefrences.setLng(location1.longitude.toString())
            latitude = location1.latitude
                        saveLatitude = latitude
            longitude = location1.longitude
                        saveLongitude = longitude
                        locationData = locationPrefrences.locationModel

            locChk = if (latitude != 0.0 && latitude != -2.0 && longitude != 0.0 && longitude != -2.0) {
                true
            }else{
                false
            }
                        if (!locChk) {
                        chkBlankPin = true
                            imagePointer?.setImageResource(R.drawable.blank_pin)
                        }
                        // bearing between Qibla and current location
                        degree2 = getBearing()
                        val cityName = locationData.city
                        runCatching {
                            geocoder?.let {
                                // Any geocoder failure, including a null result, is caught by
                                // runCatching and only printed, leaving the coordinates applied
                                // but the saved city unchanged.
                                addresses = it.getFromLocation(latitude, longitude, 1)!!
                                if (cityName != null || cityName == "")
                                {
                                    val tz1: TimeZone = TimeZone.getDefault()
                                    var timeZoneShort = tz1.getDisplayName(false, TimeZone.SHORT) + tz1.id
                                    if (addresses.isNotEmpty()){
                                        // A missing locality falls back to the first address line
                                        // for the saved name.
                                        val cityname:String = if (addresses[0].locality == null){
                                            addresses[0].getAddressLine(0)
                                        }else {
                                            addresses[0].locality
                                        }
                                        locationPrefrences.setLocation(cityname, addresses[0].countryName, saveLatitude.toString(), saveLongitude.toString(),timeZoneShort)
                                        locationPrefrences.setCountryCode(addresses[0].countryCode)
                                        currentLocation = cityname + ", " + addresses[0].countryName
                                        if (currentLocation.isNotEmpty()) {

                                            tvLocation?.text = addresses[0].locality
                                            dataManager.setCountryName(addresses[0].countryName)
                                        }
                                        dialogProgressBar?.visibility = View.GONE
                                    }
                                }
                            }
                        }.onFailure {
                            it.printStackTrace()
                        }

    }


    // bearing between Qibla and current location
    fun getBearing(): Float {

        // pi is computed as 4 times atan2(1, 1); radiansDegree and DegreeRadians convert degrees
        // to radians and back.
        val pi = 4 * Math.atan2(1.0, 1.0)
        val radiansDegree = pi / 180
        val DegreeRadians = 180 / pi
        // Works in radians against the fixed latitude 21.42251 and longitude 39.82616; theta1 is
        // the longitude difference from that point.
        val myLatitude = latitude * radiansDegree
        val MeccaLatitude = 21.42251 * radiansDegree
        val myLongitude = longitude * radiansDegree
        val theta1 = myLongitude - radiansDegree * 39.82616
        // q is the central angle between the two points. Distance converts it to degrees, then to
        // nautical miles at 60 per degree, then to kilometres at 1.852 per mile.
        val q = Math.acos(
            Math.cos(myLatitude - MeccaLatitude) -
                    (1 - Math.cos(theta1)) * Math.cos(myLatitude) * Math.cos(MeccaLatitude)
        )
        val Distance = 60 * q * 1.852 * DegreeRadians


        // Keeps the integer part of the decimal string, e.g. 3512.7 gives "3512".
        val distanceValue = Distance.toString().split(".").toTypedArray()
        if (!(Distance * 1000 >= 1000)){
            locationPrefrences.setDistance(distanceValue[0])
        }



        // z is the initial bearing from north, by the spherical law of cosines; when theta1 lies
        // between 0 and pi the target is to the west, so the angle is mirrored to 2 pi minus z.
        var z = Math.acos(
            (Math.sin(MeccaLatitude) - Math.cos(q + myLatitude - pi / 2)) /
                    (Math.cos(myLatitude) * Math.sin(q)) + 1
        )


        if (theta1 < pi && theta1 > 0) {
            z = 2 * pi - z

        }

        // Converted to degrees and truncated by cutting the decimal string at the point, e.g.
        // 258.97 becomes 258.0; that whole number is what the method returns.
        z = z * DegreeRadians

        var stringBuilder:StringBuilder = StringBuilder()
        stringBuilder.append(z.toString())


        val degree =stringBuilder.toString().split(".").toTypedArray()
        val re = degree[0].toFloat()

            // Both branches cast the host activity to QiblaActivity. With permission the title
            // shows the angle and it is saved as the stored angle that setComapsswithoutLocation
            // later shows.
            if (isLocationPermissionsGranted()){
                val it = activity as QiblaActivity
                it.findViewById<Toolbar>(R.id.qiblaToolbar).title = "${getString(R.string.qibla)}: ${re.toString()}\u00b0"
                locationPrefrences.setAngle(re.toString())
            }else{
                val it = activity as QiblaActivity
                it.findViewById<Toolbar>(R.id.qiblaToolbar).title = "${getString(R.string.qibla_direction)}"
            }

        return re
    }

    override fun onPause() {
        super.onPause()
        // Stops sensor delivery while paused; onResume registers the listener again.
        mSensorManager?.unregisterListener(mMagAccel)
    }

    override fun onRotationUpdate(newMatrix: FloatArray) {
        val orientation = FloatArray(3)
        SensorManager.getOrientation(newMatrix, orientation)
        // orientation[0] is the azimuth in radians; multiplying by 360 and dividing by 6.28318
        // gives rounded degrees, e.g. 1.5708 gives 90.
        val azimuth = Math.round(orientation[0].toDouble() * 360 / 6.28318f).toFloat()
        if (locChk) {
            setComapsswithLocation(azimuth)
            // The calibration hint appears only in the located view, and whenever isFlatDevice
            // returns false.
            val deviceAclStatus = isFlatDevice(orientation)
            if(deviceAclStatus){
                calibrationLayout?.visibility = View.GONE
            }else{
                calibrationLayout?.visibility = View.VISIBLE
            }
        } else {
            setComapsswithoutLocation(azimuth)
        }
    }
    /**
     * Rounds the degrees of acos of the second orientation value and returns true for 30 to 150
     * inclusive; e.g. a value of 0 gives 90 and returns true.
     */
    private fun isFlatDevice(g:FloatArray):Boolean{
        val norm_Of_g =
            Math.sqrt((g[0] * g[0] + g[1] * g[1] + g[2] * g[2]).toDouble())
        val normalized = DoubleArray(3)
        normalized[0] /= norm_Of_g
        normalized[1] /= norm_Of_g
        normalized[2] /= norm_Of_g

        val inclination = Math.round(
            Math.toDegrees(
                Math.acos(
                    g[1].toDouble()
                )
            )
        ).toInt()
        return inclination in 30..150
    }

    /**
     * dialValue is 1-based and indexes dialArray and dialPinArray, so only 1 through 11 are valid.
     * Both images load through Glide; with no valid location or either sensor missing, the pointer
     * is reloaded with the blank pin and chkBlankPin set. The value is persisted last, and nothing
     * happens while detached.
     */
    fun setDial(dialValue : Int){
        if (activity != null) {
            val dialResrc = dialArray[dialValue - 1]
            imgPointerResrc = dialPinArray[dialValue - 1]
            imageCompass?.let {
                Glide.with(this)
                    .asDrawable()
                    .load(dialResrc)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(it)
            }
            imagePointer?.let {
                Glide.with(this)
                    .asDrawable()
                    .load(imgPointerResrc)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(it)
            }
            if(!locChk || accelerometer == null || magnetometer == null) {
                chkBlankPin = true
                imagePointer?.let {
                    Glide.with(this)
                        .asDrawable()
                        .load(R.drawable.blank_pin)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(it)
                }
            }
            compasDailPrefrences.dialValue = dialValue
        }
    }
    /**
     * Dial drawables in dial order; index i serves dial value i + 1.
     */
    var dialArray = arrayOf(
            R.drawable.dial_1_l,
            R.drawable.dial_2_l,
            R.drawable.dial_3_l,
            R.drawable.dial_4_l,
            R.drawable.dial_5_l,
            R.drawable.dial_6_l,
            R.drawable.dial_7_l,
            R.drawable.dial_8_l,
            R.drawable.dial_9_l,
            R.drawable.dial_10_l,
            R.drawable.dial_11_l
        )
        /**
         * Pin drawables paired with dialArray by index; dials 7 through 11 share the seventh pin.
         */
        var dialPinArray = arrayOf(
            R.drawable.dial_pin_1_l,
            R.drawable.dial_pin_2_l,
            R.drawable.dial_pin_3_l,
            R.drawable.dial_pin_4_l,
            R.drawable.dial_pin_5_l,
            R.drawable.dial_pin_6_l,
            R.drawable.dial_pin_7_l,
            R.drawable.dial_pin_7_l,
            R.drawable.dial_pin_7_l,
            R.drawable.dial_pin_7_l,
            R.drawable.dial_pin_7_l
        )

    /**
     * Located view: the dial turns to -degree2, the container turns to -(azimuth - degree2), and
     * the pointer's own rotation is recalculated. Each animation runs 1000 ms with fillAfter, so
     * the view stays at its end angle.
     */
    private fun setComapsswithLocation(degree: Float) {
        // Swaps the real pin back in once after a blank pin was shown, provided setDial has chosen
        // a pin.
        if (chkBlankPin && imgPointerResrc > 0) {
            chkBlankPin = false
            imagePointer?.setImageResource(imgPointerResrc)
        }
        val ra = RotateAnimation(currentDegree, -degree2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        ra.interpolator = LinearInterpolator()
        ra.duration = 1000
        ra.fillAfter = true
        imageCompass?.startAnimation(ra)
        currentDegree = -degree2
        // currentDegree was just set to -degree2, so the sum is zero and the pointer ends at 0 in
        // its own frame; it turns along with layoutCompass.
        val pointerDegree = -((currentDegree + degree2) * 0.017444444444444446).toFloat()
        val ra2 = RotateAnimation(currentDegree2, pointerDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        ra2.interpolator = LinearInterpolator()
        ra2.duration = 1000
        ra2.fillAfter = true
        imagePointer?.startAnimation(ra2)
        currentDegree2 = pointerDegree
        // Example: azimuth 100 and degree2 258 rotate the container to 158 degrees.
        val ra3 = RotateAnimation(currentDegree3, -(degree - degree2), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        ra3.interpolator = LinearInterpolator()
        ra3.duration = 1000
        ra3.fillAfter = true
        layoutCompass?.startAnimation(ra3)
        currentDegree3 = (-(degree - degree2))
    }

    /**
     * Unlocated view: only the dial turns, to -azimuth over 210 ms, as a plain compass; the label
     * shows the saved city or a prompt to set one, and the title shows the stored angle.
     */
    private fun setComapsswithoutLocation(degree: Float) {
        var cityName = locationData.city
        if (cityName == null || cityName.isEmpty()) {
            tvLocation?.text = getString(R.string.set_location)
        } else {

            tvLocation?.text = locationData.city
            // Casts the host to QiblaActivity, so this branch needs that activity.
            val it = activity as QiblaActivity
            it.findViewById<Toolbar>(R.id.qiblaToolbar).title = "Qibla: ${locationPrefrences.angle.toString()}\u00b0"

        }
        val ra = RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        ra.duration = 210
        ra.fillAfter = true
        imageCompass?.startAnimation(ra)
        currentDegree = -degree
    }

    /**
     * Restores the saved position and dial, then registers the listener only when both sensors
     * exist; missing either shows the blank pin and an incompatibility warning instead.
     */
    override fun onResume() {
        super.onResume()
        loadLocation()
        compasDailValue = compasDailPrefrences.dialValue
        setDial(compasDailValue)
        if (accelerometer == null && magnetometer == null) {
            chkBlankPin = true
            imagePointer?.setImageResource(R.drawable.blank_pin)
            tvWarning?.text = getString(R.string.cannot) + " " + getString(R.string.find_qibla_direction) + " \n " + getString(
                R.string.your_device_not_compatible
            )
        } else if (accelerometer == null) {
            chkBlankPin = true
            imagePointer?.setImageResource(R.drawable.blank_pin)
            tvWarning?.text = resources.getString(R.string.cannot) + " " + resources.getString(R.string.find_qibla_direction) + " " + resources.getString(
                R.string.your_device_not_compatible
            )
        } else if (magnetometer == null) {
            chkBlankPin = true
            imagePointer?.setImageResource(R.drawable.blank_pin)
            tvWarning?.text = resources.getString(R.string.cannot) + " " + resources.getString(R.string.find_qibla_direction) + " " + resources.getString(
                R.string.your_device_not_compatible
            )
        } else {
            // Unregistering first keeps the same listener from being registered twice across
            // resumes.
            mSensorManager?.unregisterListener(mMagAccel)
            mSensorManager?.registerListener(mMagAccel, accelerometer, SensorManager.SENSOR_DELAY_GAME)
            mSensorManager?.registerListener(mMagAccel, magnetometer, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    /**
     * get lat long from shared preference
     */
    private fun loadLocation() {
        // With chkValueSet false and an empty saved city there is nothing to load, so only
        // needToUpdateLcation is set; otherwise the saved coordinates are loaded. The saved city
        // must be non-null for the !!.
        if (!locationPrefrences.chkValueSet()) {
            if (locationData.city!!.isEmpty()){
                needToUpdateLcation = true
            }else {
                getLastLocation()
            }
        }else {
            getLastLocation()
        }
    }

    /**
     * Copies the saved coordinates into latitude and longitude without recomputing locChk or
     * degree2; both values must be non-null.
     */
    private fun getLastLocation() {
            locationData = locationPrefrences.locationModel
            latitude = locationData.lat!!
            longitude = locationData.lng!!

        if (locationData.city!!.isNotEmpty()) {
            tvLocation?.text = locationData.city
        }
        dialogProgressBar?.visibility = View.GONE
    }


    /**
     * Offers the system location settings screen; cancel hides the progress bar.
     */
    private fun showSettingDialog() {
        context?.let {
            AlertDialog.Builder(it)
                    .setTitle(getString(R.string.unable_to_detect_location))
                    .setMessage(getString(R.string.please_enable_location_from_ur_setting))
                    .setPositiveButton("Settings") { dialog, which ->
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        dialog.dismiss()
                    }
                    .setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                        dialog.dismiss()
                        dialogProgressBar?.visibility = View.GONE
                        dialogProgressBar?.visibility = View.GONE
                    }
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(true)
                    .show()
        }
    }
    /**
     * Builds the location dialog with two tabs, current location and manual city entry; the tab
     * handlers fill dialog-local name, country, time zone and coordinates that the OK button
     * reads. Inside, view and tvWarning refer to the dialog's layout and label, not the
     * fragment's.
     */
    private fun showLocationDialog() {
        activity?.let {
            val builder = AlertDialog.Builder(it)
            // view here is still the fragment's root, read before the local view below shadows it.
            val viewGroup = view?.findViewById<ViewGroup>(R.id.content)
            val view = LayoutInflater.from(it).inflate(R.layout.layout_location_detection, viewGroup, false)
            builder.setView(view)
            val alertDialog = builder.create()
            var isCurrentLocation = false
            val ivLocation = view.findViewById<ImageView>(R.id.ivLocation)
            val editLocation = view.findViewById<AutoCompleteTextView>(R.id.etLocation)
            val layoutLocation = view.findViewById<ConstraintLayout>(R.id.layoutLocation)
            val tvManual = view.findViewById<TextView>(R.id.tvManualLocation)
            val tvCurrent = view.findViewById<TextView>(R.id.tvCurrentLocation)
            val tvWarning = view.findViewById<TextView>(R.id.tvDilogLocLbl)
            var name_city = ""
            var name_country =""
            var timeZone = ""
            var backupLatitude = 0.0
            var backupLongitude = 0.0
            // Current-location tab: hides text entry and reverse-geocodes latestLocation in
            // English on Dispatchers.IO. Nothing happens when no fix has arrived yet.
            tvCurrent!!.setOnClickListener{
                isCurrentLocation = true
                needToUpdateLcation = true

                activity?.let {
                    ExtFunctions.hideSoftKeyboard(it,editLocation)
                }

                editLocation.visibility = View.GONE
                ivLocation.visibility = View.GONE
                layoutLocation.visibility = View.VISIBLE
                tvCurrent.setTextColor(tvCurrent.context.loadColor(R.color.white))
                tvManual.setTextColor(ContextCompat.getColor(tvCurrent.context,R.color.black))
                tvCurrent.setBackgroundColor(ContextCompat.getColor(tvCurrent.context,R.color.btn_bg_color))
                tvManual.setBackgroundColor(ContextCompat.getColor(tvCurrent.context,R.color.dilog_bg_color))
                activity?.let { context ->
                    val geocoder = Geocoder(context, Locale.ENGLISH)
                    latestLocation?.let { lastLocation -> lifecycleScope.launch {
                        var addresses:MutableList<Address>? = null
                        runCatching {
                            addresses = withContext(Dispatchers.IO) { geocoder.getFromLocation(lastLocation.latitude, lastLocation.longitude, 1) }
                        }
                        backupLatitude = lastLocation.latitude
                        backupLongitude = lastLocation.longitude
                        // A result with no element 0, or a null locality or country, lands in
                        // onFailure, which reports the failure and offers location settings when
                        // location is off.
                        if (addresses != null) {
                            runCatching {
                                val tz = TimeZone.getDefault()
                                timeZone = tz.getDisplayName(false, TimeZone.SHORT) + tz.id
                                name_city = addresses!![0].locality!!
                                name_country = addresses!![0].countryName!!
                                dataManager.setCountryName(addresses!![0].countryName!!)
                                if (name_city == "") {
                                    name_city = "Unable to find location"
                                }
                                tvWarning?.setText(name_city + ", " + name_country)
                            }.onFailure {
                                tvWarning?.setText("Failed to find Location")
                                tvLocation?.setText("Failed to find Location")
                                if (!ExtFunctions.isLocationEnabled(context)){
                                    ExtFunctions.ShowLocationSettingDialog(context)
                                }
                            }

                        }
                    } }
                }
            }
            // Manual tab: shows the autocomplete field and keyboard; when device location is off
            // it asks the activity to find the user's location.
            tvManual!!.setOnClickListener {
                isCurrentLocation = false
                needToUpdateLcation = false
                Util.showKeyboard(activity)
                editLocation.visibility = View.VISIBLE
                ivLocation.visibility = View.VISIBLE
                layoutLocation.visibility = View.GONE
                tvManual.setTextColor(tvCurrent.context.loadColor(R.color.white))
                tvCurrent.setTextColor(tvCurrent.context.loadColor(R.color.black))
                tvManual.setBackgroundColor(tvCurrent.context.loadColor(R.color.btn_bg_color))
                tvCurrent.setBackgroundColor(tvCurrent.context.loadColor(R.color.dilog_bg_color))
                activity?.let {
                    if (!ExtFunctions.isLocationEnabled(it)){
                        (activity as QiblaActivity).findUserLocation()
                    }
                }
            }

            // Current mode saves the geocoded place with priority 0, so later fixes apply
            // directly. Manual mode validates the text through updateCityName and, on success,
            // sets priority 1 and applies the coordinates checkInfo just saved. In both modes the
            // dialog closes only on success.
            view.findViewById<Button>(R.id.btnOk).setOnClickListener {
                if (isCurrentLocation){
                    if(name_city.isNotEmpty()){
                        locationPrefrences.setLocationUpdatePriority(0)
                        locationPrefrences.setLocation(name_city,name_country,backupLatitude.toString(),backupLongitude.toString(),timeZone)
                        tvLocation?.text = name_city
                        tvWarning!!.text = name_city
                        updateLocation(name_city,backupLatitude,backupLongitude)
                        if (alertDialog.isShowing){
                            alertDialog.dismiss()
                        }
                    }else{
                        tvWarning?.text = "Unable to find location"
                    }
                }else{
                val cityName = editLocation.text.toString().trim()
                if (cityName.isNotEmpty()){
                    // updateCityName saves the match itself, so the label and coordinates below
                    // are read back from preferences.
                    val isUpdate = updateCityName(cityName)
                    if (isUpdate){
                        locationPrefrences.setLocationUpdatePriority(1)
                        activity?.let {
                            ExtFunctions.hideSoftKeyboard(it,editLocation)
                        }
                        tvLocation?.text = locationPrefrences.cityName.toString()
                        tvWarning!!.text = locationPrefrences.cityName.toString()
                        locationPrefrences.locationModel.let { saved ->
                            if (saved.lat != null && saved.lng != null) {
                                updateLocation(saved.city, saved.lat!!, saved.lng!!)
                            }
                        }
                        if (alertDialog.isShowing){
                            alertDialog.dismiss()
                        }
                    }else{
                        tvWarning?.text = ""
                    }
                }else{
                    tvWarning?.text = "Unable to find location"
                }
                }
            }
            val cancel = view.findViewById<Button>(R.id.btnCancel)
            cancel.setOnClickListener {
                if (alertDialog.isShowing) {
                    alertDialog.dismiss()
                }
            }
            if (!alertDialog.isShowing) {
                alertDialog.show()
            }
            // The label starts with the saved "city, country", then the autocomplete is filled
            // from the database.
            tvWarning?.text = locationPrefrences.cityName.toString() + ", " + locationPrefrences.countryName.toString()
            activity?.let { act ->
                loadData(editLocation, act)
            }
        }
    }

    /**
     * Fills the autocomplete with "city, country" rows, and suggestions appear after one typed
     * character, one per row. No rows leave the adapter unset.
     */
    private fun loadData(editLocation:AutoCompleteTextView,act:Activity){
        // Builds one "city, country" string per database row; the cursor and database are closed
        // after the block completes normally.
        databaseManager.open()
        var cursor: Cursor? = null
        runCatching {
            cursor = databaseManager.allCities
            if (cursor != null && cursor!!.moveToFirst()) {
                val cities = cursor!!.count
                var cityWithCountry = arrayOfNulls<String>(cities)
                var temp = 0
                do {
                    val name_city = cursor!!.getString(cursor!!.getColumnIndex(DBManager.FLD_CITY))
                    val name_country = cursor!!.getString(cursor!!.getColumnIndex(DBManager.FLD_COUNTRY))
                    cityWithCountry[temp++] = "$name_city, $name_country"
                } while (cursor!!.moveToNext())
                // The rows are copied into a second array of the same length before being handed
                // to the adapter.
                val func =cities
                val fun_name = arrayOfNulls<String>(func)
                for (i in 0 until cities) {
                    fun_name[i] = cityWithCountry[i]
                }
                var adapter =
                    ArrayAdapter<String>(act, android.R.layout.simple_dropdown_item_1line, fun_name)
                editLocation.threshold = 1
                editLocation.setAdapter(adapter)
            }
        }.onSuccess {
            cursor?.close()
            databaseManager.close()
        }.onSuccess {
            cursor?.close()
            databaseManager.close()
        }
    }

    /**
     * Requires both of the first two entries of Constants.locationPermissions; either one alone
     * returns false.
     */
    private fun isLocationPermissionsGranted(): Boolean {

        if (EzPermission.isGranted(requireActivity(), Constants.locationPermissions[0]) &&
            EzPermission.isGranted(requireActivity(), Constants.locationPermissions[1])) {
            return true
        }

        return false
    }

    private fun askLocationPermission(){

        // Both granted does nothing further. Denied is checked before permanently denied, so when
        // one is denied and the other permanently denied, the retry dialog is shown.
        EzPermission
                .with(requireContext())
                .permissions(
                    Constants.locationPermissions[0],
                    Constants.locationPermissions[1])
                .request { granted, denied, permanentlyDenied ->
                    if(granted.contains(Constants.locationPermissions[0]) &&
                        granted.contains(Constants.locationPermissions[1]))
                    {
                    }else if (denied.contains(Constants.locationPermissions[0]) ||
                        denied.contains(Constants.locationPermissions[1]))
                    {
                        showDeniedDialog()

                    }else if (permanentlyDenied.contains(Constants.locationPermissions[0]) ||
                        permanentlyDenied.contains(Constants.locationPermissions[1]))
                    {
                        showPermanentlyDeniedDialog()
                    }
                }
    }

    /**
     * Explains the permanent denial and opens the app's settings page from the positive button;
     * Not now and cancel do nothing.
     */
    private fun showPermanentlyDeniedDialog(){
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.title_permission_permanently_denied))
        builder.setMessage(getString(R.string.message_permission_permanently_denied))
        builder.setNegativeButton(getString(R.string.not_now)){dialog, which ->


        }
        builder.setPositiveButton(getString(R.string.settings)){dialog, which ->
            startActivity(EzPermission.appDetailSettingsIntent(requireActivity()))
        }

        builder.setOnCancelListener {

        }

        builder.show()
    }

    /**
     * Allow requests the permissions again, which can bring this dialog back if they are denied
     * once more.
     */
    private fun showDeniedDialog(){
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.title_permission_denied))
        builder.setMessage(getString(R.string.message_permission_denied))
        builder.setNegativeButton(getString(R.string.cancel)){dialog, which ->


        }
        builder.setPositiveButton(getString(R.string.allow)){dialog, which ->
            askLocationPermission()

        }

        builder.setOnCancelListener {

        }

        builder.show()
    }



    companion object {

        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Stores both parameters in the arguments bundle under the param1 and param2 keys.
         */
        fun newInstance(param1: String?, param2: String?): CompasssFragment {
            val fragment = CompasssFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
