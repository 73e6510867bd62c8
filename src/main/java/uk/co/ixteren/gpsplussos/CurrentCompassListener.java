/*
 * Works out a compass heading from accelerometer and magnetometer readings. start registers this
 * listener for both sensors at UI rate and stop removes it. In between, onSensorChanged keeps the
 * latest reading of each sensor and, once both exist, builds a rotation matrix and reads the
 * azimuth from it. Callers read the package-visible azimuth and accuracySensorChanged fields;
 * nothing tells them when these change.
 */
package uk.co.ixteren.gpsplussos;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// Magnetic compass: the heading worked out from the accelerometer and the magnetic field sensor
public class CurrentCompassListener implements SensorEventListener {
    double azimuth; // degrees 0 to 360, 998 when there is no magnetic field sensor
    int accuracySensorChanged; // the magnetic sensor's last reported accuracy, SensorManager.SENSOR_STATUS_...
    private final SensorManager sensorManager;
    private final Sensor accelerometer, magnetometer;
    private float[] gravity, geomagnetic;

    public CurrentCompassListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // With no magnetometer, geomagnetic stays null, so onSensorChanged always returns early
        // and azimuth keeps 998.
        if (magnetometer == null) azimuth = 998;
    }

    public void start() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The values are cloned because the framework may reuse the event's array.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) gravity = event.values.clone();
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) geomagnetic = event.values.clone();
        if (gravity == null || geomagnetic == null) return;
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        // If no rotation matrix can be built, the previous azimuth stays.
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is in radians from -π to π, so -π/2 gives -90 + 360 = 270, and π/2
            // gives 450 % 360 = 90.
            azimuth = (Math.toDegrees(orientation[0]) + 360) % 360;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) accuracySensorChanged = accuracy;
    }
}
