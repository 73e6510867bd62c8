package uk.co.ixteren.gpsplussos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTest {

    int arrow(MyActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.Arrow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startAsksForLocationPermissionThenListensToGps() {
        MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertNotNull(dialog("Location permission is not granted do you want to grant it?"));
        assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().isEmpty());

        answer("Location permission is not granted do you want to grant it?", AlertDialog.BUTTON_POSITIVE);
        assertEquals(55, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(55, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList(main.locationListener), shadowOf(locationManager).getRequestLocationUpdateListeners());
    }

    @Test
    public void liveReadoutShowsTheFix() {
        MyActivity main = startMain();
        fix(51.5, -0.1, 90, 5, 10);
        assertEquals("51.5", text(main, R.id.GpsLatitude));
        assertEquals("-0.1", text(main, R.id.GpsLongitude));
        assertEquals("E 90.0 deg", text(main, R.id.GpsBearing));
        assertEquals("5.0 meters", text(main, R.id.GpsAccuracy));
        assertEquals("36.0 km/h", text(main, R.id.GpsSpeed));
        assertEquals("100.0 meters", text(main, R.id.GpsAltitude));
        assertEquals(R.drawable.ready_01, arrow(main));
    }
}
