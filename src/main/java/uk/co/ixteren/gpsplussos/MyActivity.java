/*
 * Runs the main navigation screen. A Handler-posted task reads the latest GPS values from a
 * CurrentLocationListener and the heading from a CurrentCompassListener, then shows coordinates,
 * distance, bearing and ETA to the selected waypoint and rotates an arrow toward it. Default
 * SharedPreferences hold the units, coordinate format, font size and visible rows. They also hold
 * the waypoint list as five parallel strings, which an add-waypoint result appends to and the menu
 * exports to or imports from a text file. onCreate binds views and loads settings. onStart starts
 * location updates, the compass and the loop, and onStop undoes them. An advert banner shows or
 * hides by time since a saved advertDate.
 */
package uk.co.ixteren.gpsplussos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * All screen state lives in fields shared by the lifecycle callbacks, the click handlers and
 * mUpdateTimeTask. These all run on the main thread, because mHandler is created while the
 * activity is constructed.
 */
public class MyActivity extends Activity {
    // Variable declarations
    private final boolean me = false;
    /**
     * These are the digits kept after the point for the big unit (km, miles, NM) and the small
     * unit (meters, feet, yards). setUnits sets them.
     */
    private int unitDecimalsBig, unitDecimalsSmall;
    /**
     * setUnits chooses these factors: km to the big unit, big unit to the small unit, and meters
     * to the small unit. For miles and feet they are 0.621371192, 5280 and 3.2808399.
     */
    private double unitFactorBigFromKm, unitFactorSmallFromBig, unitFactorSmallFromMeters;
    /**
     * Each unit suffix starts with a space and is appended straight after the formatted number.
     */
    private String unitNameBig, unitNameSpeed, unitNameSmall;
    /**
     * It is obtained in onCreate. onStart, onStop, onBackPressed and the location permission
     * callback use it to add and remove locationListener.
     */
    private LocationManager locationManager;
    private ImageView arrowImage;
    private Switch screenLock, useMagneticCompassCheckBox;
    private Button addWp, showMap, selectWp;
    private TextView wpName, wpLatitude, wpLongitude, wpDistance, wpBearing, wpETA, gpsLatitude, gpsLongitude, gpsBearing, gpsAccuracy, gpsSpeed, gpsAltitude;
    private TextView wpNameText, wpLatitudeText, wpLongitudeText, wpDistanceText, wpBearingText, wpETAText, gpsLatitudeText, gpsLongitudeText, gpsBearingText, gpsAccuracyText, gpsSpeedText, gpsAltitudeText;
    /**
     * milesKmString selects the unit set in setUnits, and latLongFormatString selects the branch
     * in formatCoordinate. wpNameWk is the selected waypoint name, where empty or blank means no
     * waypoint. The two Zero strings hold a leading zero for ETA minutes and seconds under 10.
     */
    private String fontSizeString, milesKmString, latLongFormatString, wpNameWk, wpETAMinutesZero, wpETASecondsZero;
    /**
     * These row containers are shown or hidden by switchFieldsOffAndOn from the Show preferences.
     */
    private LinearLayout linearLayoutUseMagneticCompass, linearLayoutWpLatitude, linearLayoutWpLongitude, linearLayoutWpDistance, linearLayoutWpBearing, linearLayoutWpETA, linearLayoutGpsLatitude, linearLayoutGpsLongitude, linearLayoutGpsBearing, linearLayoutGpsAccuracy, linearLayoutGpsSpeed, linearLayoutGpsAltitude;

    /**
     * These are working copies for one run of mUpdateTimeTask: the fix values copied from
     * locationListener, the waypoint position, and the derived distance and bearing in degrees.
     * The distance is in km until it is converted for display. azimuthWk is the compass reading,
     * where 998 means no sensor.
     */
    private double gpsLatitudeWk, gpsLongitudeWk, gpsAccuracyWk, gpsBearingWk, gpsSpeedWk, gpsAltitudeWk, wpDistanceWk, wpBearingWk, wpLatitudeWk, wpLongitudeWk, wpETATimeWk, azimuthWk;
    /**
     * The ETA is split into whole hours, minutes and seconds.
     */
    private int wpETAHoursWk, wpETAMinutesWk, wpETASecondsWk;

    private SharedPreferences sharedPref;
    /**
     * There is one shared editor. A put anywhere in the class stays pending until the next commit
     * on this editor, wherever that commit is. For example, the versionNumberSaved put in onCreate
     * is written by whichever commit follows it.
     */
    private SharedPreferences.Editor editor;
    /**
     * mUpdateTimeTask reads this listener's gps fields on each run. It reads azimuth and
     * accuracySensorChanged from compassListener in the same way.
     */
    CurrentLocationListener locationListener;
    CurrentCompassListener compassListener;

    /**
     * This is the angle the arrow was last rotated to. It becomes the start angle of the next
     * RotateAnimation, so each update turns the arrow from where it already is.
     */
    float currentDegree = 0f;

    /**
     * This says whether headings come from the magnetic compass. Each run reloads it from
     * preferences and forces it false when azimuthWk reports no sensor.
     */
    private boolean useMagneticCompassCheckBoxB;
    // Preference switch variables
    boolean showUseMagneticCompass, showWpLatitude, showWpDistance, showWpBearing, showWpETA, showGpsLatitude, showGpsBearing, showGpsAccuracy, showGpsSpeed, showGpsAltitude;

    /**
     * stopScreenSleepCheckBoxB decides whether the window keeps the screen on.
     */
    private boolean screenLockB, stopScreenSleepCheckBoxB;
    /**
     * It is recomputed on each run, and the arrow is rotated toward the waypoint only while it is
     * true.
     */
    private boolean flagMoving; // flagMoving = is the user moving or not
    private Date nowDate;
    private Date advertDate = new Date();
    /**
     * advertDate is the moment from which advert-free time is measured. timeDifference is now
     * minus advertDate in milliseconds. noAdvertDays is parsed from a string resource and compared
     * with that difference as a raw long.
     */
    private Long timeDifference, noAdvertDays; // advert related
    private Calendar calendar;

    /**
     * These request codes let onRequestPermissionsResult tell the location answer from the storage
     * answer.
     */
    final int locationRequestConstandId = 55; // location permission request code
    final int memoryRequestConstandId = 56; // storage permission request code

    // Advert related
    private AdView advertView;

    /**
     * Truncates toward zero (it does not round) to afterPoint decimals by scaling, casting to int
     * and scaling back. For 12.3456 with 2 decimals: 1234.56, then 1234, then 12.34. For -12.3456
     * the result is -12.34. The int cast limits d times 10^afterPoint to the int range.
     * String.valueOf drops trailing zeros, so 456.70 prints as 456.7.
     */
    @SuppressLint("DefaultLocale")
    private String formatDoubleToString(double d, int afterPoint) {
        double power = Math.pow(10, afterPoint);
        double truncatedValue = (int) (d * power);
        truncatedValue /= power;
        return String.valueOf(truncatedValue);
    }

    /**
     * Gives the current local time as yyyyMMddHHmmss, so the 14-digit strings sort in time order.
     * It stamps both the creation and last-used lists when a waypoint is added.
     */
    private String getNowDateAndTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
    }

    /**
     * Fills the unit names, factors and decimals from milesKmString. The value must be milesft,
     * milesy, nauticalft, nauticaly or kmm. Any other value matches no branch and leaves the
     * previous settings in place. mUpdateTimeTask formats with these fields, so onCreate and the
     * Settings result both call this method.
     */
    private void setUnits() {
        if (milesKmString.equals("milesft")) {
            unitNameBig = " miles";
            unitNameSpeed = " miles/h";
            unitNameSmall = " feet";
            unitFactorBigFromKm = 0.621371192;
            unitFactorSmallFromMeters = 3.2808399;
            // Feet per mile, used when a distance drops below one mile.
            unitFactorSmallFromBig = 5280.0;
            unitDecimalsBig = 2;
            unitDecimalsSmall = 2;
        }
        if (milesKmString.equals("milesy")) {
            unitNameBig = " miles";
            unitNameSpeed = " miles/h";
            unitNameSmall = " yards";
            unitFactorBigFromKm = 0.621371192;
            unitFactorSmallFromMeters = 1.0936133;
            unitFactorSmallFromBig = 1760.0;
            unitDecimalsBig = 2;
            unitDecimalsSmall = 2;
        }
        if (milesKmString.equals("nauticalft")) {
            unitNameBig = " NM";
            unitNameSpeed = " knots";
            unitNameSmall = " feet";
            unitFactorBigFromKm = 0.539956803;
            unitFactorSmallFromMeters = 3.2808399;
            // Feet per nautical mile.
            unitFactorSmallFromBig = 6076.115485564;
            unitDecimalsBig = 2;
            unitDecimalsSmall = 2;
        }
        if (milesKmString.equals("nauticaly")) {
            unitNameBig = " NM";
            unitNameSpeed = " knots";
            unitNameSmall = " yards";
            unitFactorBigFromKm = 0.539956803;
            unitFactorSmallFromMeters = 1.0936133;
            // Yards per nautical mile.
            unitFactorSmallFromBig = 2025.371828521;
            unitDecimalsBig = 2;
            unitDecimalsSmall = 2;
        }
        if (milesKmString.equals("kmm")) {
            unitNameBig = " km";
            unitNameSpeed = " km/h";
            unitNameSmall = " meters";
            // Kilometres need no conversion, so both factors are 1. A distance under 1 km is
            // multiplied by 1000 and shown in meters.
            unitFactorBigFromKm = 1;
            unitFactorSmallFromMeters = 1;
            unitFactorSmallFromBig = 1000.0;
            unitDecimalsBig = 3;
            unitDecimalsSmall = 2;
        }
    }

    /**
     * Great-circle distance in km on a sphere of radius 6371 km. For two points one degree of
     * latitude apart: dLat is 0.017453 rad, a is about 7.615e-5, c is about 0.017453, and the
     * result is about 111.19 km. Swapping the points gives the same distance.
     */
    @SuppressLint("DefaultLocale")
    public Double calculateDistance(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        // haversine formula, result in km
        int radius = 6371;
        double dLat = Math.toRadians(fromLatitude - toLatitude);
        double dLon = Math.toRadians(fromLongitude - toLongitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(fromLatitude)) * Math.cos(Math.toRadians(toLatitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Central angle in radians between the two points, taken with atan2 from the haversine
        // term a.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return radius * c;
    }

    /**
     * Initial great-circle bearing from point 1 to point 2, clockwise from north. From (0,0) to
     * (0,1), y is sin 1 degree and x is 0, so atan2 gives 90, which is east. Toward (1,0) it gives
     * 0, and toward (-1,0) it gives 180. Toward (0,-1) it gives -90, which the +360 and % 360 turn
     * into 270.
     */
    protected static double calculateBearing(double lat1, double lon1, double lat2, double lon2) {
        // initial bearing in degrees, truncated to two decimals
        double latitude1 = Math.toRadians(lat1);
        double latitude2 = Math.toRadians(lat2);
        double longDiff = Math.toRadians(lon2 - lon1);
        double y = Math.sin(longDiff) * Math.cos(latitude2);
        double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff);

        // Shifts atan2's -180..180 range into 0..360, then truncates to two decimals, so 123.4567
        // becomes 12345 and then 123.45.
        return ((int) (((Math.toDegrees(Math.atan2(y, x)) + 360) % 360) * 100)) / 100.0;
    }

    /**
     * This is the update loop. onStart posts it on mHandler, and it reposts itself every
     * sampleTime ms while runnableRunning is true. Each run reads both listeners and may open the
     * calibration dialog. It then computes the waypoint distance, bearing and ETA, writes every
     * display field in the chosen units and format, and picks and rotates the arrow image. It runs
     * on the main thread, so it updates views directly.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // ============================================ COMPASS PART ==========================================================
            // if azimuthWk is 998 that is a sensor error
            // Sensor accuracy changed warning
            int sensorChanged;
            // Pick up the compass azimuth and whether to use it or not
            azimuthWk = compassListener.azimuth;
            // Reloading this on every run means a change saved by the switch takes effect within
            // one sample.
            useMagneticCompassCheckBoxB = sharedPref.getBoolean("useMagneticCompassCheckBox", true);
            // if there is no compass return false to show that useMagneticCompass is off
            if (azimuthWk == 998) useMagneticCompassCheckBoxB = false;
            // show the calibration dialog when the compass accuracy is low
            if ((azimuthWk != 998) & (useMagneticCompassCheckBoxB) & (!compassCalibrationDialogDisplayed) & (compassListener.accuracySensorChanged < 2) & !compassCalibrationDialogHide) {
                // This branch runs only when all of these hold: a sensor exists, the compass is
                // on, accuracy is 0 or 1, the user has not chosen to hide the prompt, and
                // compassCalibrationDialogDisplayed is still false. That flag is set true below
                // and never cleared in this class, so the dialog opens by itself at most once per
                // activity instance.
                TextView dialogCompassCalibratin_ok = dialogCompassCalibration.findViewById(R.id.CompassCalibrationOK);
                ImageView imageCompassCalibration = dialogCompassCalibration.findViewById(R.id.CompassCalibrationImage);
                // The image and instructions are made visible again here, because the Calibrate
                // Compass menu action can leave them GONE.
                imageCompassCalibration.setVisibility(View.VISIBLE);
                TextView textCompassCalibration = dialogCompassCalibration.findViewById(R.id.CompassCalibrationInstructions);
                textCompassCalibration.setVisibility(View.VISIBLE);

                dialogCompassCalibratin_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCompassCalibration.dismiss();
                    }
                });

                // The don't-show choice is committed and copied into the field. The condition
                // above then stays false, now and after restarts, until the Calibrate Compass menu
                // action clears it.
                TextView dialogCompassCalibratin_dontShow = dialogCompassCalibration.findViewById(R.id.CompassCalibrationDontShow);
                dialogCompassCalibratin_dontShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCompassCalibration.dismiss();
                        editor.putBoolean("compassCalibrationDialogHide", true);
                        editor.commit();
                        compassCalibrationDialogHide = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
                        builder.setMessage(
                                        "Compass calibration will not show again even if the compass accuracy goes down. It can be activated again by going to Preferences and selecting Calibrate Compass."
                                )
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // nothing happens - just an OK
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
                // The flag is set before show(), so the next run does not rebuild the dialog while
                // it is open.
                compassCalibrationDialogDisplayed = true;
                dialogCompassCalibration.show();
            }
            // Write the compass calibration statement onto the screen
            if (!useMagneticCompassCheckBoxB) {
                // This accuracy text sits inside the calibration dialog and is rewritten on every
                // run, so it is current whenever the dialog is visible.
                compassCalibrationAccuracy.setText("Use Magnetic Compass is set to OFF. Set to ON if you want to calibrate the compass.");
            } else {
                if (azimuthWk == 998) compassCalibrationAccuracy.setText("No Magnetic Compass Sensor Found.");
                else {
                    // The value maps as 0 to Low, 1 to Medium Low and 2 to Medium High. 3 or any
                    // other value maps to High.
                    sensorChanged = compassListener.accuracySensorChanged;
                    switch (sensorChanged) {
                        case 0:
                            compassCalibrationAccuracy.setText("Accuracy : Low");
                            break;
                        case 1:
                            compassCalibrationAccuracy.setText("Accuracy : Medium Low");
                            break;
                        case 2:
                            compassCalibrationAccuracy.setText("Accuracy : Medium High");
                            break;
                        default:
                            compassCalibrationAccuracy.setText("Accuracy : High");
                            break;
                    }
                }
            }
            // ============================================ USER LOCATION ==========================================================
            // get variable values from locationListener class
            gpsLatitudeWk = locationListener.gpsLatitude;
            // These values are copied once, so the whole run works on one consistent set.
            // gpsSpeedKmph is treated as km/h, and accuracy and altitude are treated as meters
            // when converted below.
            gpsLongitudeWk = locationListener.gpsLongitude;
            gpsBearingWk = locationListener.gpsBearing;
            gpsAccuracyWk = locationListener.gpsAccuracy;
            gpsSpeedWk = locationListener.gpsSpeedKmph;
            gpsAltitudeWk = locationListener.gpsAltitude;
            // ============================================ WAYPOINT PART ============================================================
            if (wpNameWk.trim().equals("")) {
                // With no waypoint (an empty or blank name), distance, bearing and ETA are zero,
                // so the screen shows 0 and 0:00:00.
                wpDistanceWk = 0.0;
                wpBearingWk = 0.0;
                wpETAHoursWk = 0;
                wpETAMinutesWk = 0;
                wpETASecondsWk = 0;
            } else {
                // A latitude of exactly 0.0 counts as no fix yet, so distance and bearing stay
                // zero until the listener reports a position.
                if (locationListener.gpsLatitude != 0.0) {
                    wpDistanceWk = calculateDistance(wpLatitudeWk, wpLongitudeWk, locationListener.gpsLatitude, locationListener.gpsLongitude);
                    // The bearing runs from the current position to the waypoint. The distance
                    // call passes its points in the other order, which does not change the result.
                    wpBearingWk = calculateBearing(locationListener.gpsLatitude, locationListener.gpsLongitude, wpLatitudeWk, wpLongitudeWk);
                } else {
                    wpDistanceWk = 0.0;
                    wpBearingWk = 0.0;
                }
                // With zero or negative speed the ETA is shown as 0:00:00 and no division is made.
                if (gpsSpeedWk <= 0) {
                    wpETAHoursWk = 0;
                    wpETAMinutesWk = 0;
                    wpETASecondsWk = 0;
                } else {
                    // km divided by km/h gives hours, and the leftover fraction becomes minutes
                    // and then seconds. For 5 km at 4 km/h: 1.25 h gives 1 hour, 0.25 times 60
                    // gives 15 minutes, and the 0 left over gives 0 seconds. This is shown as
                    // 1:15:00.
                    wpETATimeWk = wpDistanceWk / gpsSpeedWk;
                    wpETAHoursWk = (int) wpETATimeWk;
                    wpETATimeWk = (wpETATimeWk - wpETAHoursWk) * 60;
                    wpETAMinutesWk = (int) wpETATimeWk;
                    wpETATimeWk = (wpETATimeWk - wpETAMinutesWk) * 60;
                    wpETASecondsWk = (int) wpETATimeWk;
                }
            }
            // formatCoordinate gets a for latitude and o for longitude, which decides whether it
            // uses N/S or E/W.
            wpName.setText(wpNameWk);
            wpLatitude.setText(formatCoordinate(wpLatitudeWk, "a"));
            wpLongitude.setText(formatCoordinate(wpLongitudeWk, "o"));
            gpsLatitude.setText(formatCoordinate(gpsLatitudeWk, "a"));
            gpsLongitude.setText(formatCoordinate(gpsLongitudeWk, "o"));
            // The distance is converted from km to the big unit, and anything under 1 switches to
            // the small unit. With miles and feet, 1.5 km becomes 0.932056788 miles. That is under
            // 1, so it becomes 4921.2598 feet, shown as 4921.25 feet after truncation.
            wpDistanceWk *= unitFactorBigFromKm;
            if (wpDistanceWk < 1) {
                wpDistanceWk *= unitFactorSmallFromBig;
                wpDistance.setText(formatDoubleToString(wpDistanceWk, unitDecimalsSmall) + unitNameSmall);
            } else wpDistance.setText(formatDoubleToString(wpDistanceWk, unitDecimalsBig) + unitNameBig);
            // The bearing maps to one of four 90-degree sectors centred on the compass points. 30
            // is N, 100 is E, 200 is S, 300 is W, and 316 wraps back to N. An exact 45 falls in N
            // because the upper bound of each sector is inclusive.
            String direction = "";
            if ((wpBearingWk > 315.0) || (wpBearingWk <= 45.0)) direction = "N";
            if ((wpBearingWk > 45.0) && (wpBearingWk <= 135.0)) direction = "E";
            if ((wpBearingWk > 135.0) && (wpBearingWk <= 225.0)) direction = "S";
            if ((wpBearingWk > 225.0) && (wpBearingWk <= 315.0)) direction = "W";
            wpBearing.setText(direction + " " + formatDoubleToString(wpBearingWk, 1) + " deg");
            // Minutes and seconds under 10 get a leading zero. Hours are not padded, so 1 h 5 min
            // 7 s shows as 1:05:07.
            if (wpETAMinutesWk < 10) wpETAMinutesZero = "0";
            else wpETAMinutesZero = "";
            if (wpETASecondsWk < 10) wpETASecondsZero = "0";
            else wpETASecondsZero = "";
            wpETA.setText(String.valueOf(wpETAHoursWk) + ":" + wpETAMinutesZero + String.valueOf(wpETAMinutesWk) + ":" + wpETASecondsZero + String.valueOf(wpETASecondsWk));
            // if compass not in use show direction of movement based on last updates else just use Azimuth
            if (useMagneticCompassCheckBoxB) {
                // With the compass on, the heading row shows the compass azimuth. Otherwise it
                // shows the GPS direction of travel in the same four sectors.
                String mDirection = "";
                if ((azimuthWk > 315.0) || (azimuthWk <= 45.0)) mDirection = "N";
                if ((azimuthWk > 45.0) && (azimuthWk <= 135.0)) mDirection = "E";
                if ((azimuthWk > 135.0) && (azimuthWk <= 225.0)) mDirection = "S";
                if ((azimuthWk > 225.0) && (azimuthWk <= 315.0)) mDirection = "W";
                gpsBearing.setText(mDirection + " " + formatDoubleToString(azimuthWk, 1) + " deg");
            } else {
                String gpsDirection = "";
                if ((gpsBearingWk > 315.0) || (gpsBearingWk <= 45.0)) gpsDirection = "N";
                if ((gpsBearingWk > 45.0) && (gpsBearingWk <= 135.0)) gpsDirection = "E";
                if ((gpsBearingWk > 135.0) && (gpsBearingWk <= 225.0)) gpsDirection = "S";
                if ((gpsBearingWk > 225.0) && (gpsBearingWk <= 315.0)) gpsDirection = "W";
                gpsBearing.setText(gpsDirection + " " + formatDoubleToString(gpsBearingWk, 1) + " deg");
            }
            // Accuracy and altitude are converted from meters to the small unit. Speed is
            // converted from km/h with the big-unit factor, so 10 km/h in miles shows as 6.2
            // miles/h.
            gpsAccuracy.setText(formatDoubleToString(gpsAccuracyWk * unitFactorSmallFromMeters, 1) + unitNameSmall);
            gpsSpeed.setText(formatDoubleToString(gpsSpeedWk * unitFactorBigFromKm, 1) + unitNameSpeed);
            gpsAltitude.setText(formatDoubleToString(gpsAltitudeWk * unitFactorSmallFromMeters, unitDecimalsSmall) + unitNameSmall);
            // No fix (accuracy 0 or less) always shows no_gps. A fix with no waypoint shows ready.
            // With a waypoint, the arrow shows when moving or when the compass supplies a heading.
            // When stopped without the compass it shows paused. flagMoving ends up true only in
            // the arrow case.
            flagMoving = false;
            if (wpNameWk.trim().equals("") && (gpsAccuracyWk > 0.0)) {
                arrowImage.setImageResource(R.drawable.ready_01);
            }
            if (gpsAccuracyWk <= 0.0) {
                arrowImage.setImageResource(R.drawable.no_gps_01);
            } else if (!wpNameWk.trim().equals("")) {
                // The compass gives a heading while standing still, so with it on the arrow keeps
                // turning at zero speed.
                if ((gpsSpeedWk > 0) || useMagneticCompassCheckBoxB) {
                    flagMoving = true;
                    arrowImage.setImageResource(R.drawable.arrow_01);
                }
                boolean paused = false;
                if (gpsSpeedWk <= 0) paused = true;
                if (!useMagneticCompassCheckBoxB & paused)
                    arrowImage.setImageResource(R.drawable.paused_01);
            }
            // rotate the arrow towards the waypoint
            if (flagMoving) {
                // The arrow's angle is the waypoint bearing minus the current heading, taken from
                // GPS or the compass. With the waypoint at 30 and the heading at 300 this is -270,
                // which the wrap below turns into 90, a quarter turn clockwise.
                float bearing = ((float) wpBearingWk - (float) gpsBearingWk);
                if (useMagneticCompassCheckBoxB) bearing = (float) wpBearingWk - (float) azimuthWk;
                // bearing could be between -360 and 0
                if (bearing < 0) bearing += 360;
                // This is a 10 ms turn about the image centre from the previous angle to the new
                // one. setFillAfter holds the end angle until the next run, and currentDegree is
                // saved as the next start angle.
                RotateAnimation ra = new RotateAnimation(
                        currentDegree,
                        bearing,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                ra.setDuration(10);
                ra.setFillAfter(true);
                // Start the animation
                arrowImage.startAnimation(ra);
                currentDegree = bearing;

            } else {
                // When not moving, a zero-degree animation without fill replaces the held
                // rotation, so the image is drawn unrotated.
                RotateAnimation ra = new RotateAnimation(0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                arrowImage.startAnimation(ra);
            }
            // Repeat the runnable every sampleTime milliseconds
            if (runnableRunning) mHandler.postDelayed(this, sampleTime);
            else Thread.currentThread().isInterrupted();
        }
    };
    /**
     * Delay in milliseconds between runs of mUpdateTimeTask, and also before the first run.
     */
    private final int sampleTime = 1000;
    /**
     * It is created during activity construction on the main thread, so posted runs execute on
     * that thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * onStart sets this true, and onStop and onBackPressed set it false. When it is false a run
     * does not repost itself, which ends the loop.
     */
    boolean runnableRunning = false;

    /**
     * This is the accuracy text inside the calibration dialog. onCreate binds it and every run
     * writes to it.
     */
    private TextView compassCalibrationAccuracy;
    private boolean compassCalibrationDialogDisplayed = false;
    /**
     * This mirrors the compassCalibrationDialogHide preference. It is loaded in onCreate and
     * updated wherever that preference is written.
     */
    private boolean compassCalibrationDialogHide = false;

    /**
     * One dialog serves both the automatic prompt and the Calibrate Compass menu action. Each use
     * re-attaches its click listeners before showing it.
     */
    private Dialog dialogCompassCalibration;

    /**
     * Sets up in a fixed order. First the layout and views, then preferences (with defaults
     * written on a first run). Next the visibility, fonts, units and coordinate format that
     * mUpdateTimeTask relies on, then the listeners and the advert banner. Location updates and
     * the loop start later, in onStart.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // ************* dialog box for compass calibration stuff ************************************************************
        dialogCompassCalibration = new Dialog(this);
        // The dialog is built here, so its accuracy view exists before the first run writes to it.
        dialogCompassCalibration.setContentView(R.layout.dialog_compasscalibration);
        compassCalibrationAccuracy = dialogCompassCalibration.findViewById(R.id.CompassCalibrationAccuracy);
        dialogCompassCalibration.setTitle("Compass Calibration");
        // ************* Formatting stuff ************************************************************
        arrowImage = findViewById(R.id.Arrow);
        screenLock = findViewById(R.id.ScreenLock);
        addWp = findViewById(R.id.AddWp);
        showMap = findViewById(R.id.ShowMap);
        selectWp = findViewById(R.id.SelectWp);
        useMagneticCompassCheckBox = findViewById(R.id.UseMagneticCompassCheckBox);
        wpName = findViewById(R.id.WpName);
        wpLatitude = findViewById(R.id.WpLatitude);
        wpLongitude = findViewById(R.id.WpLongitude);
        wpDistance = findViewById(R.id.WpDistance);
        wpBearing = findViewById(R.id.WpBearing);
        wpETA = findViewById(R.id.WpETA);
        gpsLatitude = findViewById(R.id.GpsLatitude);
        gpsLongitude = findViewById(R.id.GpsLongitude);
        gpsBearing = findViewById(R.id.GpsBearing);
        gpsAccuracy = findViewById(R.id.GpsAccuracy);
        gpsSpeed = findViewById(R.id.GpsSpeed);
        gpsAltitude = findViewById(R.id.GpsAltitude);
        wpNameText = findViewById(R.id.WpNameText);
        wpLatitudeText = findViewById(R.id.WpLatitudeText);
        wpLongitudeText = findViewById(R.id.WpLongitudeText);
        wpDistanceText = findViewById(R.id.WpDistanceText);
        wpBearingText = findViewById(R.id.WpBearingText);
        wpETAText = findViewById(R.id.WpETAText);
        gpsLatitudeText = findViewById(R.id.GpsLatitudeText);
        gpsLongitudeText = findViewById(R.id.GpsLongitudeText);
        gpsBearingText = findViewById(R.id.GpsBearingText);
        gpsAccuracyText = findViewById(R.id.GpsAccuracyText);
        gpsSpeedText = findViewById(R.id.GpsSpeedText);
        gpsAltitudeText = findViewById(R.id.GpsAltitudeText);
        linearLayoutUseMagneticCompass = findViewById(R.id.LinearLayoutUseMagneticCompass);
        linearLayoutWpLatitude = findViewById(R.id.LinearLayoutWpLatitude);
        linearLayoutWpLongitude = findViewById(R.id.LinearLayoutWpLongitude);
        linearLayoutWpDistance = findViewById(R.id.LinearLayoutWpDistance);
        linearLayoutWpBearing = findViewById(R.id.LinearLayoutWpBearing);
        linearLayoutWpETA = findViewById(R.id.LinearLayoutWpETA);
        linearLayoutGpsLatitude = findViewById(R.id.LinearLayoutGpsLatitude);
        linearLayoutGpsLongitude = findViewById(R.id.LinearLayoutGpsLongitude);
        linearLayoutGpsBearing = findViewById(R.id.LinearLayoutGpsBearing);
        linearLayoutGpsAccuracy = findViewById(R.id.LinearLayoutGpsAccuracy);
        linearLayoutGpsSpeed = findViewById(R.id.LinearLayoutGpsSpeed);
        linearLayoutGpsLongitude = findViewById(R.id.LinearLayoutGpsLongitude);
        linearLayoutGpsAltitude = findViewById(R.id.LinearLayoutGpsAltitude);
        // ************* Preferences stuff ************************************************************
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPref.edit();
        // Restores the user's choice to suppress the automatic calibration prompt.
        compassCalibrationDialogHide = sharedPref.getBoolean("compassCalibrationDialogHide", false);
        // notset means no unit preference has ever been stored, which marks a first run.
        milesKmString = sharedPref.getString("milesKmString", "notset");
        if (milesKmString.equals("notset")) {
            // First-run defaults are kilometres and meters, signed decimal degrees, font size 20,
            // screen kept on, compass on, and the storage prompt allowed. They are committed at
            // once, so the reads below see them.
            editor.putString("milesKmString", "kmm");
            editor.putString("latLongFormatString", "DDD Sign");
            editor.putString("wpNameFormatString", "Capital Word");
            editor.putString("sortOrderString", "Last Used");
            editor.putString("fontSizeString", "20");
            editor.putBoolean("stopScreenSleepCheckBox", true);
            editor.putBoolean("useMagneticCompassCheckBox", true);
            editor.putBoolean("doNotShowStorageRequest", false);
            editor.commit();
        }
        // This is reread after the defaults, so on a first run milesKmString is kmm, which
        // setUnits recognises, rather than notset.
        milesKmString = sharedPref.getString("milesKmString", "notset");
        switchFieldsOffAndOn();
        setFontSizes();
        setUnits();
        getLatLongFormat();
        // This is only an initial value; onStart and each run of the loop reload it.
        useMagneticCompassCheckBoxB = sharedPref.getBoolean("useMagneticCompassCheckBox", true);
        // The loop starts with no waypoint. mUpdateTimeTask calls trim on this value, so it has to
        // be non-null before onStart posts the loop.
        wpNameWk = "";
        // ************* location manager stuff getting the locations and allowing updates to happen ****************************
        locationListener = new CurrentLocationListener();
        // Kept for later; updates are requested only after the permission checks in onStart or
        // onRequestPermissionsResult.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // ************* initialise compass stuff ********************
        compassListener = new CurrentCompassListener(this);
        // ******************************** Advert part *********************************************************************************
        int versionNumberSaved;
        // getInt throws when the stored value has another type; that case falls back to 0 here.
        try {
            versionNumberSaved = sharedPref.getInt("versionNumberSaved", 0);
        } catch (Exception e) {
            versionNumberSaved = 0;
        }
        // This put is staged on the shared editor and written by the next commit. The value read
        // above is compared with 42 below to decide whether advertDate is reset.
        editor.putInt("versionNumberSaved", 42);
        // A non-numeric resource value makes parseLong throw at this point.
        noAdvertDays = Long.parseLong(getString(R.string.noAdvertDays));
        try {
            // A missing key leaves the time at 0, which the check below treats as unset.
            advertDate.setTime(sharedPref.getLong("advertDate", 0l));
        } catch (Exception e) {
        }
        // if time is blank or the saved version number is not 42 then reset
        if ((advertDate.getTime() == 0l) || (versionNumberSaved != 42)) {
            // This restarts the advert-free period: the saved date becomes now and is committed,
            // together with the staged versionNumberSaved.
            calendar = Calendar.getInstance();
            advertDate = calendar.getTime();
            try {
                editor.putLong("advertDate", advertDate.getTime());
            } catch (Exception e) {
            }
            editor.commit();
        }
        calendar = Calendar.getInstance();
        nowDate = calendar.getTime();
        // Elapsed milliseconds since advertDate; just after a reset it is close to 0.
        timeDifference = nowDate.getTime() - advertDate.getTime();
        advertView = this.findViewById(R.id.AdvertView);
        if (me) {
            advertView.setVisibility(View.GONE);
        } else {
            // The banner loads only when timeDifference is greater than noAdvertDays. Otherwise it
            // is set GONE and takes no space.
            if (timeDifference > noAdvertDays) {
                MobileAds.initialize(this);
                AdRequest adRequest = new AdRequest.Builder().build();
                advertView.loadAd(adRequest);
                // Opening or closing an advert restarts the advert-free period by saving the
                // current time as advertDate. onResume reads that value back and hides the banner.
                advertView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }

                    @Override
                    public void onAdOpened() {
                        calendar = Calendar.getInstance();
                        advertDate = calendar.getTime();
                        try {
                            editor.putLong("advertDate", advertDate.getTime());
                        } catch (Exception e) {
                        }
                        editor.commit();
                    }

                    // Same reset as in onAdOpened.
                    @Override
                    public void onAdClosed() {
                        calendar = Calendar.getInstance();
                        advertDate = calendar.getTime();
                        try {
                            editor.putLong("advertDate", advertDate.getTime());
                        } catch (Exception e) {
                        }
                        editor.commit();
                    }
                });
            } else {
                advertView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the answers to the two requests made from onStart. A location grant registers GPS
     * updates at once, because onStart skipped that while permission was missing. An empty
     * grantResults, as on a cancelled request, takes the denial path.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case locationRequestConstandId: {
                if ((grantResults.length > 0)
                        && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {
                    // permission granted and now can proceed
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED)
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListener);
                } else {
                    // A location denial only shows this explanation. Nothing asks again until the
                    // next onStart.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(
                                    "Location permission is not granted so the app will not work. If you would like to grant this permission it can be done from the phone settings. Another way is to uninstall the app and install it again from the Play Store to initialise the authority request process."
                            )
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                return;
            }
            // Storage is used only by Export and Import in the menu, so a denial leaves the rest
            // of the screen working.
            case memoryRequestConstandId: {
                if ((grantResults.length > 0)
                        && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {
                    // permission granted and now can proceed
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED)
                        ;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(
                                    "Access to the memory had been denied. The app will still work as it only accesses memory if you want to Export or Import your list of waypoints. If you would like to grant this permission it can be done from the phone settings. Another way is to uninstall the app and install it again from the Play Store to initialise the authority request process."
                            )
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // just an OK
                                }
                            });
                    // DON'T ASK AGAIN stores doNotShowStorageRequest, which onStart checks before
                    // prompting again.
                    builder.setNegativeButton("DON'T ASK AGAIN", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    editor.putBoolean("doNotShowStorageRequest", true);
                                    editor.commit();
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                return;
            }
        }
    }

    /**
     * Pauses the banner when one is bound.
     */
    @Override
    public void onPause() {
        if (me != true) {
            if (advertView != null) {
                advertView.pause();
            }
        }
        super.onPause();
    }

    /**
     * advertDate is reread on every return, because an advert opened or closed in the meantime
     * saves a new value. Within noAdvertDays of that date the banner is hidden, otherwise it
     * resumes. A hidden banner is never made visible again here.
     */
    @Override
    public void onResume() {
        if (me != true) {
            if (advertView != null) {
                calendar = Calendar.getInstance();
                nowDate = calendar.getTime();
                try {
                    advertDate.setTime(sharedPref.getLong("advertDate", 0l));
                } catch (Exception e) {
                    // nothing yet there
                }
                timeDifference = nowDate.getTime() - advertDate.getTime();
                if (timeDifference < noAdvertDays) advertView.setVisibility(View.GONE);
                else advertView.resume();
            }
        }
        super.onResume();
    }

    /**
     * Runs each time the screen becomes visible. If location permission is granted it registers
     * for every GPS fix (0 ms, 0 m); otherwise it asks through a dialog. It offers storage
     * permission unless that was declined for good, and offers the location settings screen when
     * GPS is off. It then starts the compass if enabled and posts mUpdateTimeTask after one
     * sampleTime delay.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onStart() {
        // ************* Location stuff ************************************************************
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The request goes through this dialog first. YES calls requestPermissions, and the
            // answer arrives in onRequestPermissionsResult with locationRequestConstandId.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                            "Location permission is not granted do you want to grant it? The app will not work without this as it needs to know your location to give directions"
                    )
                    .setCancelable(false)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(MyActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            locationRequestConstandId);
                                }
                            }
                    )
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
                                    builder.setMessage(
                                                    "Location permission is not granted so the app will not work. If you would like to grant this permission it can be done from the phone settings. Another way is to uninstall the app and install it again from the Play Store to initialise the authority request process."
                                            )
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }
                    );
            AlertDialog alert = builder.create();
            alert.show();
        }
        else locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListener);
        // ************* Memory stuff ************************************************************
        if (!sharedPref.getBoolean("doNotShowStorageRequest", false)) {
            // This prompt is skipped for good once the user picks DON'T ASK AGAIN in either
            // storage dialog.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(
                                "Storrage permission is not granted do you want to grant it? This is to Export and Import the your waypoints."
                        )
                        .setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ActivityCompat.requestPermissions(MyActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                memoryRequestConstandId);
                                    }
                                }
                        )
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
                                        builder.setMessage(
                                                        "Access to the memory had been denied. The app will still work as it only accesses memory if you want to Export or Import your list of waypoints. If you would like to grant this permission it can be done from the phone settings. Another way is to uninstall the app and install it again from the Play Store to initialise the authority request process."
                                                )
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // just an OK
                                                    }
                                                });
                                        builder.setNegativeButton(
                                                "DON'T ASK AGAIN",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                        editor.putBoolean("doNotShowStorageRequest", true);
                                                        editor.commit();
                                                    }
                                                }
                                        );
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                }
                        );
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        // ************* determine if phone location is enabled ************************************************************
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // With GPS_PROVIDER disabled, YES opens the system location settings and NO just
            // closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                            "Location is disabled in your device."
                                    + "The App will not work without GPS Location enabled"
                                    + ", would you like to go to the settings screen to enable it?"
                    )
                    .setCancelable(false)
                    .setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog, final int id) {
                                    final Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(i);
                                }
                            }
                    )
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            }
                    );
            AlertDialog alert = builder.create();
            alert.show();
        }
        // ************* start getting magnetic compass readings ************************************************************
        useMagneticCompassCheckBoxB = sharedPref.getBoolean("useMagneticCompassCheckBox", true);
        // The switch is synced with the saved choice, and the compass listener starts only when
        // that choice is on.
        if (useMagneticCompassCheckBoxB) {
            useMagneticCompassCheckBox.setChecked(true);
            compassListener.start();
        } else useMagneticCompassCheckBox.setChecked(false);
        // ************* start delay ************************************************************
        runnableRunning = true; // also used on stop method to stop stuff
        // runnableRunning has to be true before this post, otherwise the first run would not
        // repost itself.
        mHandler.postDelayed(mUpdateTimeTask, sampleTime);
        super.onStart();
    }

    /**
     * Undoes onStart: stops the compass, lets the loop end at its next run, and removes GPS
     * updates.
     */
    @Override
    protected void onStop() {
        // turn off the compass
        compassListener.stop();
        // stops the runnable from rescheduling itself
        runnableRunning = false;
        // remove location manager updates
        locationManager.removeUpdates(locationListener);
        super.onStop();
    }

    /**
     * While the screen lock is on, Back does nothing. Otherwise it stops the compass, the loop and
     * GPS updates, finishes the activity and ends the process with System.exit(0).
     */
    @Override
    public void onBackPressed() { // stops the app nicely without waiting for a timeout
        if (!screenLock.isChecked()) {
            compassListener.stop();
            runnableRunning = false;
            locationManager.removeUpdates(locationListener);
            finish();
            System.exit(0);
        }
    }

    // switch event stuff
    public void onClickScreenLock(View view) {
        // The lock disables the three buttons and the compass switch, and Back is ignored while it
        // is on.
        if (screenLock.isChecked()) {
            addWp.setEnabled(false);
            selectWp.setEnabled(false);
            showMap.setEnabled(false);
            useMagneticCompassCheckBox.setEnabled(false);
        } else {
            addWp.setEnabled(true);
            selectWp.setEnabled(true);
            showMap.setEnabled(true);
            useMagneticCompassCheckBox.setEnabled(true);
        }
    }

    /**
     * Saves the switch state, updates the field, and starts or stops the listener. mUpdateTimeTask
     * also rereads the preference on every run.
     */
    public void onClickUseMagneticCompassCheckbox(View view) {
        if (useMagneticCompassCheckBox.isChecked()) {
            useMagneticCompassCheckBoxB = true;
            editor.putBoolean("useMagneticCompassCheckBox", true);
            compassListener.start();
        } else {
            useMagneticCompassCheckBoxB = false;
            editor.putBoolean("useMagneticCompassCheckBox", false);
            compassListener.stop();
        }
        editor.commit();
    }

    // click event handler stuff
    public void onSelectWpButtonClick(View view) {
        // Every screen opened from here uses request code 1, so onActivityResult dispatches on the
        // ComingFrom extra rather than on the code.
        Intent intent = new Intent(this, SelectWaypointActivity.class);
        setResult(RESULT_OK, intent);
        startActivityForResult(intent, 1);
    }

    public void onShowMapButtonClick(View view) {
        // Sends the current waypoint and the last fix to the map in display mode. These are the
        // working copies from the latest run of the loop.
        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("mode", "display");
        intent.putExtra("addWpName", wpNameWk);
        intent.putExtra("addWpLatitude", wpLatitudeWk);
        intent.putExtra("addWpLongitude", wpLongitudeWk);
        intent.putExtra("hereLatitude", gpsLatitudeWk);
        intent.putExtra("hereLongitude", gpsLongitudeWk);
        setResult(RESULT_OK, intent);
        startActivityForResult(intent, 1);
    }

    public void onAddWpButtonClick(View view) {
        // Opens the add screen in create mode. The current fix is passed as both the here position
        // and the proposed waypoint position, along with its accuracy.
        Intent intent = new Intent(this, AddWaypointActivity.class);
        intent.putExtra("mode", "create");
        intent.putExtra("name", "");
        intent.putExtra("hereLatitude", gpsLatitudeWk);
        intent.putExtra("hereLongitude", gpsLongitudeWk);
        intent.putExtra("addWpLatitude", gpsLatitudeWk);
        intent.putExtra("addWpLongitude", gpsLongitudeWk);
        intent.putExtra("accuracy", gpsAccuracyWk);
        setResult(RESULT_OK, intent);
        startActivityForResult(intent, 1);
    }

    // activity able to receive data being passed into it
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The ComingFrom extra picks the branch. Each branch is a separate if, and a value that
        // matches none of them changes nothing.
        super.onActivityResult(requestCode, resultCode, intent);
        // check what activity is it coming from
        String comingFromString = intent.getStringExtra("ComingFrom");
        // coming from select waypoint with the selected waypoint
        if (comingFromString.equals("SelectIndex")) {
            // SelectIndex makes the chosen waypoint the target from the next run on. Missing
            // coordinates default to 0.
            wpNameWk = intent.getStringExtra("waypointName");
            wpLatitudeWk = intent.getDoubleExtra("waypointLatitude", 0);
            wpLongitudeWk = intent.getDoubleExtra("waypointLongitude", 0);
        }
        // coming from select waypoint with cancel
        if (comingFromString.equals("SelectCancel")) {
            // nothing here to worry about
        }
        // coming from add waypoint activity "CREATE"
        if (comingFromString.equals("AddCreate")) {
            // AddCreate appends a non-blank name to each of five parallel lists. Each entry is
            // followed by the character with code 172 as its terminator, so the i-th entries of
            // every list describe the same waypoint. Coordinates are truncated to six decimals,
            // and the creation and last-used lists both get the same timestamp.
            String addName = intent.getStringExtra("AddName").trim();
            if (!addName.equals("")) {
                // The coordinates arrive as strings, and a non-numeric one makes parseDouble
                // throw.
                Double addLat = Double.parseDouble(intent.getStringExtra("AddLatitude"));
                Double addLong = Double.parseDouble(intent.getStringExtra("AddLongitude"));
                String nowDateAndTime = getNowDateAndTime();
                String nameListString = sharedPref.getString("nameListString", "");
                String latitudeListString = sharedPref.getString("latitudeListString", "");
                String longitudeListString = sharedPref.getString("longitudeListString", "");
                String creationDateString = sharedPref.getString("createDateListString", "");
                String lastUsedDateString = sharedPref.getString("usedDateListString", "");
                String newNameListString = nameListString + addName + (char) 172;
                String newLatitudeListString = latitudeListString + formatDoubleToString(addLat, 6) + (char) 172;
                String newLongitudeListString = longitudeListString + formatDoubleToString(addLong, 6) + (char) 172;
                String newCreationDateString = creationDateString + nowDateAndTime + (char) 172;
                String newLastUsedDateString = lastUsedDateString + nowDateAndTime + (char) 172;
                editor.remove("nameListString");
                editor.remove("latitudeListString");
                editor.remove("longitudeListString");
                editor.putString("nameListString", newNameListString);
                editor.putString("latitudeListString", newLatitudeListString);
                editor.putString("longitudeListString", newLongitudeListString);
                editor.putString("createDateListString", newCreationDateString);
                editor.putString("usedDateListString", newLastUsedDateString);
                editor.commit();
            }
        }
        // coming from preferences activity
        if (comingFromString.equals("Settings")) {
            // Settings reloads every display preference in the same order as onCreate. If
            // milesKmString is absent it becomes empty, setUnits matches no branch, and the
            // previous units stay.
            milesKmString = sharedPref.getString("milesKmString", "");
            switchFieldsOffAndOn();
            setFontSizes();
            setUnits();
            getLatLongFormat();
        }
    }

    /**
     * Releases the banner when one is bound.
     */
    @Override
    public void onDestroy() {
        if (me != true) {
            if (advertView != null) {
                advertView.destroy();
            }
        }
        super.onDestroy();
    }

    // Menu stuff
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my, menu);
        return true;
    }

    /**
     * Handles settings, help, export, import and compass calibration. Export and import ask for
     * confirmation first and do their work in the YES handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // Preferences are opened for a result so that onActivityResult's Settings branch
            // reapplies them.
            Intent intent = new Intent(this, PreferencesActivity.class);
            setResult(RESULT_OK, intent);
            startActivityForResult(intent, 1);
            return true;
        }
        if (id == R.id.action_help) {
            startActivity(new Intent(MyActivity.this, HelpActivity.class));
            return true;
        }
        if (id == R.id.action_export) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                            "Confirm you want to Export your waypoints to the phone memory. Note this will overwrite the last file you exported."
                    )
                    .setCancelable(false)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Writes the five stored lists to waypoints.txt in an arrow
                                    // folder under /sdcard, one list per line. The order is names,
                                    // latitudes, longitudes, creation dates, then last-used dates,
                                    // with no newline after the last. Import reads the lines back
                                    // in the same order, so the two must change together.
                                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyActivity.this);
                                    String nameListString = sharedPref.getString("nameListString", "");
                                    String latitudeListString = sharedPref.getString("latitudeListString", "");
                                    String longitudeListString = sharedPref.getString("longitudeListString", "");
                                    String creationDateListString = sharedPref.getString("createDateListString", "");
                                    String usedDateListString = sharedPref.getString("usedDateListString", "");
                                    try {
                                        // mkdir and createNewFile do nothing when the folder or
                                        // file already exists, and the output stream then replaces
                                        // the file's contents.
                                        new File("/sdcard/arrow").mkdir();
                                        File file = new File("/sdcard/arrow/waypoints.txt");
                                        file.createNewFile();
                                        FileOutputStream fOut = new FileOutputStream(file);
                                        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                                        myOutWriter.append(nameListString);
                                        myOutWriter.append("\n");
                                        myOutWriter.append(latitudeListString);
                                        myOutWriter.append("\n");
                                        myOutWriter.append(longitudeListString);
                                        myOutWriter.append("\n");
                                        myOutWriter.append(creationDateListString);
                                        myOutWriter.append("\n");
                                        myOutWriter.append(usedDateListString);
                                        myOutWriter.flush();
                                        myOutWriter.close();
                                        fOut.close();
                                        Toast toast = Toast.makeText(getBaseContext(), "Exported to /arrow/waypoints.txt", Toast.LENGTH_LONG);
                                        toast.show();
                                    } catch (Exception e) {
                                        // Any exception shows this same message, whatever its
                                        // cause.
                                        Toast toast = Toast.makeText(getBaseContext(), "EXPORT FAILED. You have denied access to phone memory so Export failed. Go to settings to grant authority to memory.", Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            }
                    )
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }
                    );
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        if (id == R.id.action_import) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                            "Confirm you want to Import waypoints from the phone memory. Note this will overwrite the apps current waypoint list."
                    )
                    .setCancelable(false)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The five lists are cleared on the shared editor, but nothing
                                    // is written until the commit after all five lines have been
                                    // read.
                                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyActivity.this);
                                    editor.remove("nameListString");
                                    editor.remove("latitudeListString");
                                    editor.remove("longitudeListString");
                                    editor.remove("createDateListString");
                                    editor.remove("usedDateListString");
                                    try {
                                        File file = new File("/sdcard/arrow/waypoints.txt");
                                        FileInputStream fIn = new FileInputStream(file);
                                        BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
                                        String aDataRow = "";
                                        // With fewer than five lines, readLine returns null, and
                                        // putString with null removes that key.
                                        aDataRow = myReader.readLine();
                                        editor.putString("nameListString", aDataRow);
                                        aDataRow = myReader.readLine();
                                        editor.putString("latitudeListString", aDataRow);
                                        aDataRow = myReader.readLine();
                                        editor.putString("longitudeListString", aDataRow);
                                        aDataRow = myReader.readLine();
                                        editor.putString("createDateListString", aDataRow);
                                        aDataRow = myReader.readLine();
                                        editor.putString("usedDateListString", aDataRow);
                                        myReader.close();
                                        // A single commit applies the removals and the new values
                                        // together, so a failure before this point leaves the
                                        // stored lists as they were.
                                        editor.commit();
                                        Toast toast = Toast.makeText(getBaseContext(), "Imported from /arrow/waypoints.txt", Toast.LENGTH_LONG);
                                        toast.show();
                                    } catch (Exception e) {
                                        // On failure the shared editor is replaced. This drops the
                                        // staged removes and partial puts, so no later commit
                                        // elsewhere writes a half-imported list.
                                        editor = sharedPref.edit();
                                        Toast toast = Toast.makeText(getBaseContext(), "IMPORT FAILED. You have denied access to phone memory so Import failed. Go to settings to grant authority to memory.", Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            }
                    )
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }
                    );
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        // Calibrate Compass clears the hide preference so the automatic prompt may return, then
        // shows the dialog at once. With the compass off or no sensor, the image and instructions
        // are hidden and only the accuracy message remains.
        if (id == R.id.action_calibrateCompass) {
            editor.putBoolean("compassCalibrationDialogHide", false);
            editor.commit();
            compassCalibrationDialogHide = false;
            TextView dialogCompassCalibratin_ok = dialogCompassCalibration.findViewById(R.id.CompassCalibrationOK);
            ImageView imageCompassCalibration = dialogCompassCalibration.findViewById(R.id.CompassCalibrationImage);
            imageCompassCalibration.setVisibility(View.VISIBLE);
            TextView textCompassCalibration = dialogCompassCalibration.findViewById(R.id.CompassCalibrationInstructions);
            textCompassCalibration.setVisibility(View.VISIBLE);
            if (!useMagneticCompassCheckBoxB || azimuthWk == 998) {
                imageCompassCalibration.setVisibility(View.GONE);
                textCompassCalibration.setVisibility(View.GONE);
            }
            dialogCompassCalibratin_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCompassCalibration.dismiss();
                }
            });

            // This is the same hide choice as the automatic prompt's button, saved and committed
            // here.
            TextView dialogCompassCalibratin_dontShow = dialogCompassCalibration.findViewById(R.id.CompassCalibrationDontShow);
            dialogCompassCalibratin_dontShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putBoolean("compassCalibrationDialogHide", true);
                    compassCalibrationDialogHide = true;
                    dialogCompassCalibration.dismiss();
                    editor.putBoolean("compassCalibrationDialogHide", true);
                    editor.commit();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
                    builder.setMessage(
                                    "Compass calibration will not show again even if the compass accuracy goes down. It can be activated again by going to Preferences and selecting Calibrate Compass."
                            )
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // nothing happens - just an OK
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            dialogCompassCalibration.show();
        }
        // Unmatched items, and the calibrate item after its dialog, fall through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the format name that formatCoordinate switches on, with signed decimal degrees as the
     * default.
     */
    private void getLatLongFormat() {
        latLongFormatString = sharedPref.getString("latLongFormatString", "DDD Sign");
    }

    /**
     * Formats a coordinate by latLongFormatString. aorO is a for latitude and o for longitude, and
     * picks N/S or E/W. Exactly 0.0 prints as 00, the value used before any fix. Compass formats
     * put a letter before the absolute value, while Sign formats keep a leading minus. Every part
     * is truncated, not rounded. An unknown format name returns a single space.
     */
    private String formatCoordinate(double coordinate, String aorO) {
        String result;
        double workCoordinate;
        String sign;
        boolean negative;
        if (coordinate == 0.0) return "00";
        // Signed decimal degrees with six decimals, so -33.8688 prints as -33.8688.
        if (latLongFormatString.equals("DDD Sign")) return formatDoubleToString(coordinate, 6);
        negative = false;
        if (coordinate < 0) {
            workCoordinate = coordinate * -1;
            negative = true;
        } else workCoordinate = coordinate;
        // Letter then absolute degrees, so latitude -33.8688 prints as S 33.8688. An aorO other
        // than a or o leaves just a space.
        if (latLongFormatString.equals("DDD Compass")) {
            sign = " ";
            if (aorO.equals("a")) {
                if (negative) sign = "S ";
                else sign = "N ";
            }
            if (aorO.equals("o")) {
                if (negative) {
                    sign = "W ";
                } else sign = "E ";
            }
            result = sign + formatDoubleToString(workCoordinate, 6);
            return result;
        }
        // Degrees and decimal minutes. 10.375 gives dd 10 and mmd 0.375 times 60 = 22.5, printed
        // as 10  22.5 with two spaces between the parts.
        if (latLongFormatString.equals("DDD MM Sign")) {
            int dd = (int) workCoordinate;
            double mmd = (workCoordinate - dd) * 60;
            String ddString;
            if (negative) ddString = "-" + String.valueOf(dd);
            else ddString = String.valueOf(dd);
            return ddString + "  " + formatDoubleToString(mmd, 4);
        }
        // Same as the previous branch but with a letter; an aorO other than a or o prints the
        // numbers with no letter.
        if (latLongFormatString.equals("DDD MM Compass")) {
            int dd = (int) workCoordinate;
            double mmd = (workCoordinate - dd) * 60;
            String ddmm = dd + "  " + formatDoubleToString(mmd, 4);
            String ddmm_compass;
            if (aorO.equals("a")) {
                if (negative) ddmm_compass = "S " + dd + "  " + formatDoubleToString(mmd, 4);
                else ddmm_compass = "N " + dd + "  " + formatDoubleToString(mmd, 4);
            } else ddmm_compass = ddmm;
            if (aorO.equals("o")) {
                if (negative) ddmm_compass = "W " + dd + "  " + formatDoubleToString(mmd, 4);
                else ddmm_compass = "E " + dd + "  " + formatDoubleToString(mmd, 4);
            }
            return ddmm_compass;
        }
        // Degrees, whole minutes and decimal seconds. 10.375 gives 10, then 22 minutes from 22.5,
        // then 0.5 times 60 = 30.0 seconds, printed as 10  22  30.0.
        if (latLongFormatString.equals("DDD MM SS Sign")) {
            int dd = (int) workCoordinate;
            double mmd = (workCoordinate - dd) * 60;
            int mm = (int) mmd;
            double sd = (mmd - mm) * 60;
            String ddmmsd;
            if (negative)
                ddmmsd = "-" + String.valueOf(dd) + "  " + String.valueOf(mm) + "  " + formatDoubleToString(sd, 2);
            else
                ddmmsd = String.valueOf(dd) + "  " + String.valueOf(mm) + "  " + formatDoubleToString(sd, 2);
            return ddmmsd;
        }
        // Letter version, so longitude -10.375 prints as W 10  22  30.0. An aorO other than a or o
        // returns a single space.
        if (latLongFormatString.equals("DDD MM SS Compass")) {
            int dd = (int) workCoordinate;
            double mmd = (workCoordinate - dd) * 60;
            int mm = (int) mmd;
            double sd = (mmd - mm) * 60;
            String ddmmsdCompass = " ";
            if (aorO.equals("a")) {
                if (negative)
                    ddmmsdCompass = "S " + String.valueOf(dd) + "  " + String.valueOf(mm) + "  " + formatDoubleToString(sd, 2);
                else
                    ddmmsdCompass = "N " + String.valueOf(dd) + "  " + String.valueOf(mm) + "  " + formatDoubleToString(sd, 2);
            }
            if (aorO.equals("o")) {
                if (negative)
                    ddmmsdCompass = "W " + String.valueOf(dd) + "  " + String.valueOf(mm) + "  " + formatDoubleToString(sd, 2);
                else
                    ddmmsdCompass = "E " + String.valueOf(dd) + "  " + String.valueOf(mm) + "  " + formatDoubleToString(sd, 2);
            }
            return ddmmsdCompass;
        }
        return " ";
    }

    /**
     * Applies the stored size in sp to every value and label view. The stored string must parse as
     * an integer, otherwise parseInt throws.
     */
    private void setFontSizes() {
        fontSizeString = sharedPref.getString("fontSizeString", "20");
        int fontSizeWk = Integer.parseInt(fontSizeString);
        wpName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        wpLatitude.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        wpLongitude.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        wpDistance.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        wpBearing.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        wpETA.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        gpsLatitude.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        gpsLongitude.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        gpsBearing.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        gpsAccuracy.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        gpsSpeed.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        gpsAltitude.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        wpNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        wpLatitudeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        wpLongitudeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        wpDistanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        wpBearingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        wpETAText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        gpsLatitudeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        gpsLongitudeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        gpsBearingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        gpsAccuracyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        gpsSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
        gpsAltitudeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeWk);
    }

    /**
     * Reads the Show preferences with their defaults: the compass switch, waypoint distance, GPS
     * accuracy and GPS speed are on, and the rest are off. Hidden rows use GONE so they take no
     * space. One flag controls both the latitude and longitude rows, for the waypoint and for the
     * GPS position. It also applies the keep-screen-on preference to the window.
     */
    private void switchFieldsOffAndOn() {
        showUseMagneticCompass = sharedPref.getBoolean("ShowUseMagneticCompass", true);
        showWpLatitude = sharedPref.getBoolean("ShowWpLatitude", false);
        showWpDistance = sharedPref.getBoolean("ShowWpDistance", true);
        showWpBearing = sharedPref.getBoolean("ShowWpBearing", false);
        showWpETA = sharedPref.getBoolean("ShowWpETA", false);
        showGpsLatitude = sharedPref.getBoolean("ShowGpsLatitude", false);
        showGpsBearing = sharedPref.getBoolean("ShowGpsBearing", false);
        showGpsAccuracy = sharedPref.getBoolean("ShowGpsAccuracy", true);
        showGpsSpeed = sharedPref.getBoolean("ShowGpsSpeed", true);
        showGpsAltitude = sharedPref.getBoolean("ShowGpsAltitude", false);

        if (showUseMagneticCompass) linearLayoutUseMagneticCompass.setVisibility(View.VISIBLE);
        else linearLayoutUseMagneticCompass.setVisibility(View.GONE);

        if (showWpLatitude) {
            linearLayoutWpLatitude.setVisibility(View.VISIBLE);
            linearLayoutWpLongitude.setVisibility(View.VISIBLE);
        } else {
            linearLayoutWpLatitude.setVisibility(View.GONE);
            linearLayoutWpLongitude.setVisibility(View.GONE);
        }

        if (showWpDistance) linearLayoutWpDistance.setVisibility(View.VISIBLE);
        else linearLayoutWpDistance.setVisibility(View.GONE);

        if (showWpBearing) linearLayoutWpBearing.setVisibility(View.VISIBLE);
        else linearLayoutWpBearing.setVisibility(View.GONE);

        if (showWpETA) linearLayoutWpETA.setVisibility(View.VISIBLE);
        else linearLayoutWpETA.setVisibility(View.GONE);

        if (showGpsLatitude) {
            linearLayoutGpsLatitude.setVisibility(View.VISIBLE);
            linearLayoutGpsLongitude.setVisibility(View.VISIBLE);
        } else {
            linearLayoutGpsLatitude.setVisibility(View.GONE);
            linearLayoutGpsLongitude.setVisibility(View.GONE);
        }

        if (showGpsBearing) linearLayoutGpsBearing.setVisibility(View.VISIBLE);
        else linearLayoutGpsBearing.setVisibility(View.GONE);

        if (showGpsAccuracy) linearLayoutGpsAccuracy.setVisibility(View.VISIBLE);
        else linearLayoutGpsAccuracy.setVisibility(View.GONE);

        if (showGpsSpeed) linearLayoutGpsSpeed.setVisibility(View.VISIBLE);
        else linearLayoutGpsSpeed.setVisibility(View.GONE);

        if (showGpsAltitude) linearLayoutGpsAltitude.setVisibility(View.VISIBLE);
        else linearLayoutGpsAltitude.setVisibility(View.GONE);

        stopScreenSleepCheckBoxB = sharedPref.getBoolean("stopScreenSleepCheckBox", true);
        if (stopScreenSleepCheckBoxB) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
