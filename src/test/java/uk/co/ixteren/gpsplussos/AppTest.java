package uk.co.ixteren.gpsplussos;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

// What the tests share: the app as Android starts it, and the ways a user moves between its screens
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * All three come from the application Robolectric builds for the test, so preferences written
     * here are the ones the screens read and the tests check.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /**
     * Both permissions are granted before the screen is built, so its start-up does not stop on
     * the permission dialogs that MainScreenTest drives by hand.
     */
    MyActivity startMain() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    // The screen started last, built from the intent it was given
    <T extends Activity> T next(Activity caller, Class<T> type) {
        // Peeking leaves the intent queued; the assert fails the test at once if some other screen
        // was started.
        Intent intent = shadowOf(caller).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so it is in the state a user
        // would see.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // callee has finished: its result goes back to caller, as Android hands it on
    void result(Activity caller, Activity callee) {
        // Only a finished screen has a result to return.
        assertTrue(callee.isFinishing());
        // The caller's own request for a result is taken, so its request code travels back with
        // the result.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    // The user opens the screen's options menu and picks an item of it
    void menu(Activity activity, int id) {
        // The item is looked up in the menu the screen itself fills, so an id the screen does not
        // add gives null and the selection fails.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    // A GPS fix, then the main screen's one-second refresh
    void fix(double latitude, double longitude, float bearing, float accuracy, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setBearing(bearing);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        // Altitude is always 100 m, which FormatTest reads back as 100.0 meters, 328.08 feet or
        // 109.36 yards.
        location.setAltitude(100);
        shadowOf(locationManager).simulateLocation(location);
        tick();
    }

    void tick() {
        // Moves the main looper's clock on one second and runs what was posted up to then, so the
        // main screen's refresh runs once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Each list is one string with every entry followed by "¬", and entry i of each list is one
     * waypoint. commit() writes at once, so a screen started next reads these values.
     */
    void store(String names, String latitudes, String longitudes, String created, String used) {
        prefs.edit().putString("nameListString", names).putString("latitudeListString", latitudes)
                .putString("longitudeListString", longitudes).putString("createDateListString", created)
                .putString("usedDateListString", used).commit();
    }

    // Row i of the waypoint list, as the list shows it
    View row(SelectWaypointActivity select, int i) {
        ListView list = select.findViewById(R.id.waypoint_list);
        // With no view to reuse, getView builds the row fresh, so preferences changed since the
        // list opened show in it.
        return list.getAdapter().getView(i, null, list);
    }

    // What the waypoint list shows in view id of each row
    List<String> names(SelectWaypointActivity select, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ListView) select.findViewById(R.id.waypoint_list)).getAdapter().getCount(); i++) {
            names.add(((TextView) row(select, i).findViewById(id)).getText().toString());
        }
        return names;
    }

    // The waypoint lists as stored in the preferences
    void assertStored(String names, String latitudes, String longitudes) {
        assertEquals(names, prefs.getString("nameListString", ""));
        assertEquals(latitudes, prefs.getString("latitudeListString", ""));
        assertEquals(longitudes, prefs.getString("longitudeListString", ""));
    }

    // Main screen, Select Waypoint, a tap on the first waypoint of the list, and back with it
    void goTo(MyActivity main, String name, String latitude, String longitude) {
        // A single waypoint, so row 0 is always it.
        store(name + "¬", latitude + "¬", longitude + "¬", "20260101000000¬", "20260101000000¬");
        click(main, R.id.SelectWp);
        SelectWaypointActivity select = next(main, SelectWaypointActivity.class);
        row(select, 0).performClick();
        result(main, select);
    }

    AlertDialog dialog(String messageStart) {
        // Dialogs already dismissed stay in this list, so only one still showing counts; the first
        // match is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage().toString().startsWith(messageStart)
                    && dialog.isShowing()) return (AlertDialog) dialog;
        }
        return null;
    }

    void answer(String messageStart, int button) {
        // A NullPointerException here means no such dialog is showing. idle() then runs whatever
        // the click posted.
        dialog(messageStart).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
