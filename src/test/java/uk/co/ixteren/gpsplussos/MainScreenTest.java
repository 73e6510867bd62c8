/*
 * Exercises the main screen directly: the prompts at start, the live GPS readout, the arrow image
 * and its turn toward a chosen waypoint, the distance and bearing formulas, the magnetic compass
 * switch and its calibration dialog, and the screen lock. Helpers at the top read which drawable
 * the arrow shows and build a simulated compass from a flat accelerometer and a fixed magnetic
 * field. The tests then feed fixes through fix and let the one-second refresh redraw the views
 * before reading them.
 */
package uk.co.ixteren.gpsplussos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

public class MainScreenTest extends AppTest {

    /**
     * Returns the drawable resource id the arrow was last set from, which is how the tests tell no
     * GPS, ready, pointing and paused apart.
     */
    int arrow(MyActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.Arrow)).getDrawable()).getCreatedFromResId();
    }

    final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * These sensors are added to the sensor manager only in startMainWithCompass, so every other
     * test runs with no compass.
     */
    final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    // A phone lying flat with its top to the east (azimuth 90)
    MyActivity startMainWithCompass(int accuracy) {
        // The sensors are registered before the screen starts, so it finds them when it begins
        // listening.
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);
        MyActivity main = startMain();
        // The accuracy goes straight to the screen's listener; the calibration test passes 1 and 0
        // here.
        main.compassListener.onAccuracyChanged(magnetometer, accuracy);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{-30, 0, -40}).build());
        return main;
    }

    // The compass calibration dialog on the screen, or null
    Dialog calibration() {
        // Finds the dialog by a view of its own layout rather than by message text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.CompassCalibrationAccuracy) != null) return dialog;
        }
        return null;
    }

    @Test
    public void startAsksForLocationPermissionThenListensToGps() {
        // Built without startMain, so no permission has been granted yet.
        MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertNotNull(dialog("Location permission is not granted do you want to grant it?"));
        // No location updates are requested while the permission is missing.
        assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().isEmpty());

        answer("Location permission is not granted do you want to grant it?", AlertDialog.BUTTON_POSITIVE);
        // The positive answer asks for the permission with request code 55, and the same code is
        // fed back by hand below.
        assertEquals(55, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(55, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one listener is registered, and it is the screen's own locationListener.
        assertEquals(Collections.singletonList(main.locationListener), shadowOf(locationManager).getRequestLocationUpdateListeners());
    }

    @Test
    public void liveReadoutShowsTheFix() {
        MyActivity main = startMain();
        // Bearing 90 shows as E 90.0 deg, and 10 m/s shows as 36.0 km/h.
        fix(51.5, -0.1, 90, 5, 10);
        assertEquals("51.5", text(main, R.id.GpsLatitude));
        assertEquals("-0.1", text(main, R.id.GpsLongitude));
        assertEquals("E 90.0 deg", text(main, R.id.GpsBearing));
        assertEquals("5.0 meters", text(main, R.id.GpsAccuracy));
        assertEquals("36.0 km/h", text(main, R.id.GpsSpeed));
        assertEquals("100.0 meters", text(main, R.id.GpsAltitude));
        // With a fix and no waypoint chosen, the arrow shows ready_01.
        assertEquals(R.drawable.ready_01, arrow(main));
    }

    @Test
    public void arrowPointsToTheChosenWaypoint() {
        MyActivity main = startMain();
        tick();
        // Before any fix the arrow shows no_gps_01, and it still does after a waypoint is chosen.
        assertEquals(R.drawable.no_gps_01, arrow(main));
        goTo(main, "Paris", "48.8566", "2.3522");
        tick();
        assertEquals("Paris", text(main, R.id.WpName));
        // With no fix, the distance and the ETA both show zero.
        assertEquals("0.0 meters", text(main, R.id.WpDistance));
        assertEquals("0:00:00", text(main, R.id.WpETA));
        assertEquals(R.drawable.no_gps_01, arrow(main));

        // 25 m/s is 90 km/h, and 343.556 km at that speed takes 3.8173 hours, which is 3 h 49.04
        // min, shown as 3:49:02.
        fix(51.5074, -0.1278, 90, 5, 25); // London, heading east at 90 km/h
        assertEquals("343.556 km", text(main, R.id.WpDistance));
        // 148.1 degrees shows with the letter S.
        assertEquals("S 148.1 deg", text(main, R.id.WpBearing));
        assertEquals("3:49:02", text(main, R.id.WpETA));
        assertEquals(R.drawable.arrow_01, arrow(main));
        // no magnetic sensor here: the compass counts as off and the arrow turns by the GPS course
        assertEquals(148.11f - 90, main.currentDegree, 0.001);

        // At speed 0 the arrow pauses and the ETA goes back to zero.
        fix(51.5074, -0.1278, 90, 5, 0);
        assertEquals(R.drawable.paused_01, arrow(main));
        assertEquals("0:00:00", text(main, R.id.WpETA));
    }

    @Test
    public void distanceAndBearingFormulasAgainstKnownPoints() {
        MyActivity main = startMain();
        // 111.195 km per degree of arc matches an earth radius of 111.195 × 180 / π ≈ 6371 km.
        assertEquals(111.195, main.calculateDistance(0, 0, 0, 1), 0.001); // one degree along the equator
        assertEquals(0.0, main.calculateDistance(51.5, -0.1, 51.5, -0.1), 0);
        // Bearings run clockwise from north within 0 to 360, so due west is 270, not −90.
        assertEquals(0.0, MyActivity.calculateBearing(0, 0, 1, 0), 0);
        assertEquals(90.0, MyActivity.calculateBearing(0, 0, 0, 1), 0);
        assertEquals(180.0, MyActivity.calculateBearing(0, 0, -1, 0), 0);
        assertEquals(270.0, MyActivity.calculateBearing(0, 0, 0, -1), 0);
        // Due west at 51.5 degrees north comes out just over 270, because the great-circle path
        // starts a little north of west.
        assertEquals(270.03, MyActivity.calculateBearing(51.5, 0.1, 51.5, 0), 0); // truncated to two decimals
    }

    @Test
    public void compassSwitchStartsAndStopsTheCompassThatTurnsTheArrow() {
        MyActivity main = startMainWithCompass(SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertTrue(shadowOf(sensorManager).hasListener(main.compassListener, magnetometer));
        goTo(main, "North", "52.5074", "-0.1278");
        // The GPS course is 180, yet the bearing field shows the compass heading of 90 while the
        // compass is on.
        fix(51.5074, -0.1278, 180, 5, 0); // standing still, the last GPS course south
        assertEquals("E 90.0 deg", text(main, R.id.GpsBearing));
        assertEquals(R.drawable.arrow_01, arrow(main));
        // The waypoint lies due north (bearing 0); 0 minus the 90 heading is −90, held as 270.
        assertEquals(270f, main.currentDegree, 0.01);

        // Switching off unregisters the compass listener and saves false under
        // useMagneticCompassCheckBox.
        click(main, R.id.UseMagneticCompassCheckBox);
        assertFalse(shadowOf(sensorManager).hasListener(main.compassListener));
        assertFalse(prefs.getBoolean("useMagneticCompassCheckBox", true));
        tick();
        // After the next refresh the bearing field falls back to the GPS course of 180, and with
        // no compass at speed 0 the arrow pauses.
        assertEquals("S 180.0 deg", text(main, R.id.GpsBearing));
        assertEquals(R.drawable.paused_01, arrow(main));

        click(main, R.id.UseMagneticCompassCheckBox);
        assertTrue(shadowOf(sensorManager).hasListener(main.compassListener, magnetometer));
        assertTrue(prefs.getBoolean("useMagneticCompassCheckBox", false));
    }

    @Test
    public void calibrationOpensOnLowAccuracyAndFromTheMenuUntilToldNotTo() {
        // Accuracy 1 makes the next refresh open the calibration dialog, which reports it as
        // Medium Low.
        MyActivity main = startMainWithCompass(1);
        tick();
        TextView accuracy = calibration().findViewById(R.id.CompassCalibrationAccuracy);
        assertEquals("Accuracy : Medium Low", accuracy.getText().toString());
        calibration().findViewById(R.id.CompassCalibrationOK).performClick();
        // The second tick shows that OK keeps the dialog closed, although the accuracy is still 1.
        tick();
        assertNull(calibration());

        menu(main, R.id.action_calibrateCompass);
        // Don't Show closes the dialog and leaves a note that it will not show again.
        calibration().findViewById(R.id.CompassCalibrationDontShow).performClick();
        assertNull(calibration());
        assertNotNull(dialog("Compass calibration will not show again"));

        // A new screen with accuracy 0 stays without the dialog, so the choice outlasts the screen
        // it was made on.
        startMainWithCompass(0);
        tick();
        assertNull(calibration());
    }

    @Test
    public void screenLockDisablesTheControlsAndBack() {
        MyActivity main = startMain();
        // These are the four controls the lock turns off; the lock button itself stays usable, as
        // the second click shows.
        int[] controls = {R.id.AddWp, R.id.SelectWp, R.id.ShowMap, R.id.UseMagneticCompassCheckBox};
        click(main, R.id.ScreenLock);
        for (int id : controls) assertFalse(main.findViewById(id).isEnabled());
        // Back is ignored while the screen is locked, so the screen does not finish.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        click(main, R.id.ScreenLock);
        for (int id : controls) assertTrue(main.findViewById(id).isEnabled());
    }

    @Test
    public void startUpPromptsForLocationAndStorage() {
        // With the GPS provider off, start first shows the location-disabled prompt, whose
        // positive button opens the system location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
        answer("Location is disabled", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        answer("Location permission is not granted do you want", AlertDialog.BUTTON_POSITIVE);
        // A denial fed back with code 55 brings a warning that the app will not work.
        main.onRequestPermissionsResult(55, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(dialog("Location permission is not granted so the app will not work"));

        // The storage prompt and its follow-up about memory access are both answered no; a second
        // start then skips the storage prompt but asks for location again.
        answer("Storrage permission is not granted", AlertDialog.BUTTON_NEGATIVE);
        answer("Access to the memory had been denied", AlertDialog.BUTTON_NEGATIVE);
        Robolectric.buildActivity(MyActivity.class).setup();
        assertNull(dialog("Storrage permission is not granted"));
        assertNotNull(dialog("Location permission is not granted do you want"));
    }
}
