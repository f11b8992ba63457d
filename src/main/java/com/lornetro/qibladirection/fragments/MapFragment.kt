/*
 * Shows a map with the user's stored position and the Kaaba joined by a geodesic line, turns the
 * map to follow the device heading, and keeps a distance-to-Qibla label current. Control starts in
 * onViewCreated, which asks the child map for its GoogleMap; the ready callback reads
 * LocationPrefrences, draws the markers, frames the user, and only then starts observing live
 * fixes from the shared LocationViewModel. Heading comes from a MagAccelListener built in
 * onCreate, registered in onResume and unregistered in onPause, which feeds azimuth in degrees
 * into updateCamera. The shared isAnimating flag makes heading updates skip the camera while a
 * zoom animation runs.
 */
package com.lornetro.qibladirection.fragments

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.MagAccelListener
import com.lornetro.qibladirection.callbacklistener.RotationUpdateListener
import com.lornetro.qibladirection.models.LocationModel
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.viewmodels.LocationViewModel
import kotlin.math.atan2
import kotlin.math.cos
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MapFragment : Fragment(), RotationUpdateListener {
    private var accelerometer: Sensor? = null
    /**
     * Start at 0.0 and keep that value if the stored location model has no latitude or longitude.
     */
    var currentLat = 0.0
    var currentLng = 0.0
    var currentLocation: LatLng? = null
    var isAnimating = false
    var isQiblaZoom = false
    var ivCurrentLoc: ImageView? = null
    var ivCurrentLocation: ImageView? = null
    var ivKabaLocation: ImageView? = null
    var latestLocation: Location? = null
    private var mMagAccel: MagAccelListener? = null
    private var mMap: GoogleMap? = null
    private var mSensorManager: SensorManager? = null
    private var magnetometer: Sensor? = null
    var qiblaLocation: LatLng? = null
    var tvDistance: TextView? = null
    /**
     * Read by updateCamera as a threshold in degrees: bearing changes of 1.5 or less are ignored.
     */
    var SENSOR_CALLBACK_DELAY: Double = 1.5
    val locationPrefrences: LocationPrefrences by inject()
    var TAG: String = "MapFragment"
    var MAX_ZOOM_MAP: Int = 15
    var MIN_ZOOM_MAP: Int = 3
    var POLYLINE_WIDTH: Int = 7
    /**
     * The Kaaba's coordinates, used for its marker, the polyline end point and every distance
     * computed in updateLocation.
     */
    var makkahLatitude: Double = 21.42251
    var makkahLongitude: Double = 39.82616
    /**
     * Runs once the map is ready; the markers, polyline and location observer all depend on mMap
     * being set here first.
     */
    private val callback =
        OnMapReadyCallback { googleMap: GoogleMap? ->
            mMap = googleMap
            googleMap?.uiSettings?.isCompassEnabled = false
            mMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
            val locationModel = locationPrefrences.getLocationModel()
            val lat = locationModel.lat
            if (lat != null) {
                currentLat = lat
            }
            val lng = locationModel.lng
            if (lng != null) {
                currentLng = lng
            }
            currentLocation = LatLng(currentLat, currentLng)
            // Shows the distance saved by an earlier updateLocation call, so the label has a value
            // before any live fix arrives.
            val distance = locationPrefrences.getDistance()
            val textView = this.tvDistance
            if (textView != null) {
                val distanceText = StringBuilder()
                distanceText.append(resources.getString(R.string.distance_from_qibla))
                distanceText.append(" ")
                distanceText.append(distance)
                distanceText.append(" KM")
                textView.text = distanceText.toString()
            }
            qiblaLocation = LatLng(makkahLatitude, makkahLongitude)
            val googleMap2 = mMap
            if (googleMap2 != null) {
                val current = currentLocation
                if (current != null) {
                    googleMap2.addMarker(
                        MarkerOptions().position(
                            current,
                        )
                            .title(this.getString(R.string.your_location))
                            .anchor(
                                0.5f,
                                0.5f,
                            )
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.location)),
                    )
                }
                val qibla = qiblaLocation
                if (qibla != null) {
                    googleMap2.addMarker(
                        MarkerOptions().position(
                            qibla,
                        )
                            .title(this.getString(R.string.qibla))
                            .anchor(
                                0.5f,
                                0.5f,
                            )
                            .icon(
                                BitmapDescriptorFactory.fromResource(
                                    R.drawable.marker_kaaba_map,
                                ),
                            ),
                    )
                }
                // The line is geodesic and drawn from currentLat/currentLng, so it follows the
                // great circle to the Kaaba; later calls to updateLocation change only the text,
                // not this line or the markers.
                googleMap2.addPolyline(
                    PolylineOptions().geodesic(true).width(POLYLINE_WIDTH.toFloat()).add(
                        LatLng(currentLat, currentLng),
                    ).add(
                        LatLng(
                            makkahLatitude,
                            makkahLongitude,
                        ),
                    ),
                )
            }
            // Animates to the user's point at zoom 15 over 2000 ms; this also sets isAnimating,
            // which pauses heading rotation until the animation ends.
            currentLocation?.let { animateMapView(MAX_ZOOM_MAP.toFloat(), 2000, it) }
            // Observing with viewLifecycleOwner stops updates when the view is destroyed, and
            // observing inside this callback means no fix is handled before the map exists.
            locationViewModel.getLocationData.observe(viewLifecycleOwner) { location ->
                if (location != null) {
                    latestLocation = location
                    locationData = locationPrefrences.getLocationModel()
                    val storedCity = locationData.city
                    val storedLat = locationData.lat
                    val storedLong = locationData.lng
                    // On the first launch the distance is taken once from the live fix and the
                    // flag is cleared, so this branch runs only once.
                    if (locationPrefrences.isFirstLaunch()) {
                        locationPrefrences.setFirstLaunch()
                        updateLocation(location.getLatitude(), location.getLongitude())
                    }
                    // Priority 0, or no stored city, uses the live fix; priority 1 with a stored
                    // city uses the stored coordinates; any other priority with a city leaves the
                    // distance untouched. On a first launch with priority 0, both this path and
                    // the one above compute from the same fix.
                    if (locationPrefrences.getLocationUpdatePriority() != 0 && !storedCity.isNullOrEmpty()) {
                        if (locationPrefrences.getLocationUpdatePriority() == 1) {
                            if (storedLat != null && storedLong != null) {
                                updateLocation(storedLat, storedLong)
                            }
                        } else {
                            locationPrefrences.getLocationUpdatePriority() == 2
                        }
                    } else {
                        updateLocation(location.getLatitude(), location.getLongitude())
                    }
                }
            }
        }

    private var locationData = LocationModel()
    private val locationViewModel: LocationViewModel by sharedViewModel()

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * @return A new instance of fragment MapFragment.
         */
        fun newInstance(
            param1: String?,
            param2: String?,
        ): MapFragment {
            // Both parameters go into the arguments bundle under the ARG_PARAM keys.
            val fragment = MapFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pan mode keeps the window from resizing when the keyboard opens.
        if (activity != null && activity?.getWindow() != null) {
            activity?.getWindow()?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        // The listener calls back with a rotation matrix; the conversion mirrors the fragment's
        // own onRotationUpdate.
        mMagAccel =
            MagAccelListener(
                object : RotationUpdateListener {
                    override fun onRotationUpdate(newMatrix: FloatArray) {
                        if (!isAnimating) {
                            val outR = FloatArray(3)
                            SensorManager.getOrientation(newMatrix, outR)
                            // azimuth in radians converted to degrees
                            updateCamera(
                                Math.round(
                                    outR[0].toDouble() * 360 / 6.28318f,
                                ).toFloat(),
                            )
                        }
                    }
                },
            )
        mSensorManager = activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Either sensor may be missing on a device, leaving null; onResume registers only when
        // both exist.
        accelerometer = mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = mSensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_map, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        tvDistance = view.findViewById(R.id.tvDistance)
        ivCurrentLocation = view.findViewById(R.id.ivCurrentLocation)
        ivKabaLocation = view.findViewById<ImageView>(R.id.ivKabaLocation)
        // The two buttons drive onCurrentLocationClick and onQiblaLocationClick.
        if (ivCurrentLocation != null) {
            ivCurrentLocation?.setOnClickListener({ onCurrentLocationClick() })
        }
        if (ivKabaLocation != null) {
            ivKabaLocation?.setOnClickListener({ onQiblaLocationClick() })
        }
        // The map is a child fragment with id map in fragment_map; getMapAsync later runs the
        // callback field.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(callback)
    }

    private fun onCurrentLocationClick() {
        currentLocation?.let { animateMapView(MAX_ZOOM_MAP.toFloat(), 2000, it) }
    }

    /**
     * Toggles between zooming out to the Kaaba at zoom 3 and back to the user at zoom 15, each
     * over 2000 ms.
     */
    private fun onQiblaLocationClick() {
        if (!isQiblaZoom) {
            isQiblaZoom = true
            qiblaLocation?.let { animateMapView(MIN_ZOOM_MAP.toFloat(), 2000, it) }
        } else {
            isQiblaZoom = false
            currentLocation?.let { animateMapView(MAX_ZOOM_MAP.toFloat(), 2000, it) }
        }
        isAnimating = true
    }

    /**
     * getOrientation fills outR with azimuth, pitch and roll; azimuth in radians becomes whole
     * degrees, e.g. 1.5708 * 360 / 6.28318 is about 90.0, rounded to 90.
     */
    override fun onRotationUpdate(newMatrix: FloatArray) {
        if (!isAnimating) {
            val outR = FloatArray(3)
            SensorManager.getOrientation(newMatrix, outR)
            updateCamera(Math.round((outR[0].toDouble() * 360) / 6.28318f).toFloat())
        }
    }

    /**
     * Does nothing until the map is ready; skipping small changes keeps the camera from jittering
     * on sensor noise.
     */
    private fun updateCamera(bearing: Float) {
        val googleMap: GoogleMap? = mMap
        if (googleMap != null) {
            // Starts from the current camera, so zoom, tilt and target are kept and only the
            // bearing changes.
            val oldPos = googleMap.cameraPosition
            val pos =
                CameraPosition
                    .builder(oldPos)
                    .bearing(bearing)
                    .target(LatLng(oldPos.target.latitude, oldPos.target.longitude))
                    .build()
            // Example: old bearing 10 and new 11 gives 1, not moved; new 12 gives 2, moved.
            // Wrapping is not handled, so 359 to 1 gives -358 and moves.
            val rotation = pos.bearing - oldPos.bearing
            if (rotation > SENSOR_CALLBACK_DELAY || rotation < (-SENSOR_CALLBACK_DELAY)) {
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos))
            }
        }
    }

    // Great-circle distance from the given point to the Kaaba, in kilometres
    private fun updateLocation(
        latitude: Double,
        longitude: Double,
    ) {
        // atan2(1, 1) is pi/4, so pi is derived here; pi2 converts degrees to radians.
        val pi = 4 * atan2(1.0, 1.0)
        val degrees = 180.0
        val pi2 = pi / degrees
        val txtLatLocation = latitude * pi2
        val makkahLatLocation = makkahLatitude * pi2
        // Spherical law of cosines in the form cos(dLat) - (1 - cos(dLon)) * cos(lat1) *
        // cos(lat2); acos gives the arc in radians, converted to degrees, times 60 nautical miles
        // per degree and 1.852 km each. At the Kaaba's own coordinates the argument is 1 and the
        // result is 0.00.
        val distance =
            Math.acos(
                cos(txtLatLocation - makkahLatLocation) -
                    (1 - cos(longitude * pi2 - pi2 * makkahLongitude)) * cos(txtLatLocation) * cos(makkahLatLocation),
            ) * 60 * 1.852 * (degrees / pi)
        // Formatted to two decimals; this same string is shown and saved, and the map callback
        // reads it back via getDistance.
        val finalDistnace = String.format("%.2f", distance)
        val textView = tvDistance
        if (textView != null) {
            val distanceText = StringBuilder()
            distanceText.append(resources.getString(R.string.distance_from_qibla))
            distanceText.append(" ")
            distanceText.append(finalDistnace)
            distanceText.append(" KM")
            textView.text = distanceText.toString()
        }
        locationPrefrences.setDistance(finalDistnace)
    }

    private fun animateMapView(
        zoomLevel: Float,
        animTime: Int,
        latLng: LatLng,
    ) {
        // Posting to the main looper starts the animation after this method returns, while the
        // flag and button hiding below take effect at once.
        Handler(Looper.getMainLooper()).post({
            val googleMap = mMap
            if (googleMap != null) {
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        latLng,
                        zoomLevel,
                    ),
                    animTime,
                    object :
                        GoogleMap.CancelableCallback {
                        // Buttons come back on finish; a cancelled animation clears the flag and
                        // shows the Kaaba button again.
                        override fun onFinish() {
                            isAnimating = false
                            if (ivKabaLocation != null) {
                                ivKabaLocation?.visibility = View.VISIBLE
                            }
                            if (ivCurrentLoc != null) {
                                ivCurrentLoc?.visibility = View.VISIBLE
                            }
                        }

                        override fun onCancel() {
                            isAnimating = false
                            ivKabaLocation?.visibility = View.VISIBLE
                        }
                    },
                )
            }
        })
        // Set at once so heading updates that arrive before the posted animation starts also leave
        // the camera alone.
        isAnimating = true
        if (ivKabaLocation != null) {
            ivKabaLocation?.visibility = View.GONE
        }
        if (ivCurrentLoc != null) {
            ivCurrentLoc?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Nothing is registered unless both sensors are present.
        if (accelerometer != null || magnetometer != null) {
            // Both sensors are needed for a rotation matrix. Unregistering first keeps repeated
            // resumes from registering twice.
            if (accelerometer != null && magnetometer != null) {
                mSensorManager?.unregisterListener(mMagAccel)
                mSensorManager?.registerListener(mMagAccel, accelerometer, SensorManager.SENSOR_DELAY_GAME)
                mSensorManager?.registerListener(mMagAccel, magnetometer, SensorManager.SENSOR_DELAY_GAME)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops sensor callbacks while the fragment is paused; onResume registers them again.
        mSensorManager?.unregisterListener(mMagAccel)
    }
}
