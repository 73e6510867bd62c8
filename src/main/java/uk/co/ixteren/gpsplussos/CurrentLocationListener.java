package uk.co.ixteren.gpsplussos;

import android.location.Location;
import android.location.LocationListener;

// Keeps the latest GPS fix; every value is 0 until the first fix
public class CurrentLocationListener implements LocationListener {
    double gpsLatitude, gpsLongitude, gpsBearing, gpsAccuracy, gpsSpeedKmph, gpsAltitude;

    @Override
    public void onLocationChanged(Location location) {
        gpsLatitude = location.getLatitude();
        gpsLongitude = location.getLongitude();
        gpsBearing = location.getBearing(); // degrees
        gpsAccuracy = location.getAccuracy(); // metres
        gpsSpeedKmph = location.getSpeed() * 3.6; // m/s to km/h
        gpsAltitude = location.getAltitude(); // metres
    }
}
