/*
 * Combines the latest accelerometer and magnetometer readings into a device rotation matrix and
 * passes each new matrix to the compass callback.
 */
package com.lornetro.qibladirection.callbacklistener

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Registered for the accelerometer and the magnetometer. Once both have reported, every reading
 * gives a rotation matrix that goes to the listener.
 */
class MagAccelListener(private val listener: RotationUpdateListener) : SensorEventListener {
    private val gravity = FloatArray(3)
    private val geomagnetic = FloatArray(3)
    private var hasGravity = false
    private var hasGeomagnetic = false

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            // Copies only the first three values into its own array. The also block runs before
            // the flag is set, so the flag never says ready before the data is there.
            Sensor.TYPE_ACCELEROMETER -> hasGravity = true.also { event.values.copyInto(gravity, 0, 0, 3) }
            Sensor.TYPE_MAGNETIC_FIELD -> hasGeomagnetic = true.also { event.values.copyInto(geomagnetic, 0, 0, 3) }
            else -> return
        }
        // A new nine-element array is made for each event, so each update hands over its own
        // array.
        val rotation = FloatArray(9)
        // getRotationMatrix returns false when the readings cannot give an orientation, such as in
        // free fall, and then nothing is sent.
        if (hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            listener.onRotationUpdate(rotation)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
