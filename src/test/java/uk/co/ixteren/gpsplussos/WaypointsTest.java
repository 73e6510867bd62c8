/*
 * Covers a waypoint's whole life: adding one at the current fix, from typed coordinates or by
 * tapping the map, choosing one from the sorted list, editing and deleting, and reading stored
 * lists whose parts disagree in length. The add, edit, delete and map screens send their result to
 * whichever screen started them, and result hands it back so the caller can update the ¬-separated
 * lists in the preferences. Map checks go through the map fragment's GoogleMap, whose markers,
 * camera and clicks the tests read and drive directly.
 */
package uk.co.ixteren.gpsplussos;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WaypointsTest extends AppTest {

    /**
     * Returns the map of the fragment with id map; the tests read its markers, camera target and
     * zoom, and tap it through click.
     */
    GoogleMap map(MapsActivity maps) {
        return ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Passes only when the map holds exactly one marker, with this title and at exactly this
     * place.
     */
    void assertMarker(GoogleMap map, String title, double latitude, double longitude) {
        assertEquals(1, map.getMarkers().size());
        MarkerOptions marker = map.getMarkers().get(0);
        assertEquals(title, marker.getTitle());
        assertEquals(latitude, marker.getPosition().latitude, 0);
        assertEquals(longitude, marker.getPosition().longitude, 0);
    }

    @Test
    public void addsAWaypointAtTheCurrentPosition() {
        MyActivity main = startMain();
        fix(51.5, -0.1, 0, 5, 0);
        click(main, R.id.AddWp);
        AddWaypointActivity add = next(main, AddWaypointActivity.class);
        // The add screen opens with the current fix filled in; the longitude box holds 0.1 without
        // its sign, which sits in the toggle instead.
        assertEquals("CREATE", text(add, R.id.title1));
        assertEquals("51.5", text(add, R.id.AddWpLatitude1));
        assertEquals("0.1", text(add, R.id.AddWpLongitude1));
        assertFalse(((ToggleButton) add.findViewById(R.id.AddWpToggleButtonLongitude)).isChecked());

        // Confirming without a name only shows a toast and keeps the screen open.
        click(add, R.id.AddWaypointConfirm);
        assertEquals("Waypoint needs a name", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        type(add, R.id.AddWpName, "Home");
        click(add, R.id.AddWaypointConfirm);
        result(main, add);
        // The waypoint is stored with its sign put back on, as -0.1.
        assertStored("Home¬", "51.5¬", "-0.1¬");

        click(main, R.id.SelectWp);
        assertEquals(asList("Home"), names(next(main, SelectWaypointActivity.class), R.id.SelectWpName));
    }

    @Test
    public void typedCoordinatesInEachFormatGiveDecimalDegrees() {
        MyActivity main = startMain();
        // Each row gives a format, then three latitude boxes and three longitude boxes. 51 degrees
        // 30.6 minutes and 51 degrees 30 minutes 36 seconds both give 51 + 0.5 + 0.01 = 51.51; 7.5
        // minutes and 7 minutes 30 seconds both give 0.125.
        String[][] typed = {{"DDD Compass", "51.51", "", "", "0.125", "", ""},
                {"DDD MM Sign", "51", "30.6", "", "0", "7.5", ""},
                {"DDD MM SS Compass", "51", "30", "36", "0", "7", "30"}};
        for (String[] coordinates : typed) {
            prefs.edit().putString("latLongFormatString", coordinates[0]).commit();
            click(main, R.id.AddWp);
            AddWaypointActivity add = next(main, AddWaypointActivity.class);
            // Stray digits are typed first so that the clear buttons can be seen to empty every
            // box.
            type(add, R.id.AddWpLatitude1, "9");
            type(add, R.id.AddWpLongitude2, "9");
            click(add, R.id.buttonClearLatitude);
            click(add, R.id.buttonClearLongitude);
            for (int id : new int[]{R.id.AddWpLatitude1, R.id.AddWpLatitude2, R.id.AddWpLatitude3, R.id.AddWpLongitude1, R.id.AddWpLongitude2, R.id.AddWpLongitude3}) {
                assertEquals("", text(add, id));
            }
            int[] fields = {0, R.id.AddWpLatitude1, R.id.AddWpLatitude2, R.id.AddWpLatitude3, R.id.AddWpLongitude1, R.id.AddWpLongitude2, R.id.AddWpLongitude3};
            for (int i = 1; i < fields.length; i++) type(add, fields[i], coordinates[i]);
            click(add, R.id.AddWpToggleButtonLongitude); // west
            type(add, R.id.AddWpName, "Typed");
            click(add, R.id.AddWaypointConfirm);
            // The result intent carries the coordinates as decimal strings under AddLatitude and
            // AddLongitude, and is read before result hands it on.
            assertEquals(coordinates[0], "51.51", shadowOf(add).getResultIntent().getStringExtra("AddLatitude"));
            assertEquals(coordinates[0], "-0.125", shadowOf(add).getResultIntent().getStringExtra("AddLongitude"));
            result(main, add);
        }
    }

    @Test
    public void addsAWaypointOnTheMap() {
        MyActivity main = startMain();
        fix(51.5, -0.1, 0, 5, 0);
        click(main, R.id.AddWp);
        AddWaypointActivity add = next(main, AddWaypointActivity.class);
        // When the map is opened from the add screen, its camera starts on the current fix.
        click(add, R.id.AddWaypointMap);
        MapsActivity maps = next(add, MapsActivity.class);
        GoogleMap map = map(maps);
        assertEquals(51.5, map.getCameraTarget().latitude, 0);

        // A tap drops the single New WayPoint? marker and copies its coordinates into the map
        // screen's boxes.
        map.click(new LatLng(48.85, 2.35));
        assertMarker(map, "New WayPoint?", 48.85, 2.35);
        assertEquals("48.85", text(maps, R.id.AddWpLatitude1));
        assertEquals("2.35", text(maps, R.id.AddWpLongitude1));

        type(maps, R.id.AddWpLatitude1, "45.5");
        // After a box is edited, Go To moves both the marker and the camera to the typed place.
        click(maps, R.id.ButtonGoTo);
        assertMarker(map, "New WayPoint?", 45.5, 2.35);
        assertEquals(45.5, map.getCameraTarget().latitude, 0);

        type(maps, R.id.AddWpName, "Tower");
        click(maps, R.id.ButtonAdd);
        // The map hands the waypoint to the add screen and the add screen hands it to the main
        // screen; only after both does it reach the preferences.
        result(add, maps);
        result(main, add);
        assertStored("Tower¬", "45.5¬", "2.35¬");
    }

    @Test
    public void showsTheChosenWaypointAndTheCurrentPositionOnTheMap() {
        MyActivity main = startMain();
        goTo(main, "Paris", "48.8566", "2.3522");
        fix(51.5074, -0.1278, 0, 5, 0);
        // Opened from the main screen, the map marks the chosen waypoint, centres on the current
        // fix at zoom 10, and disables and hides the add controls.
        click(main, R.id.ShowMap);
        MapsActivity maps = next(main, MapsActivity.class);
        GoogleMap map = map(maps);
        assertMarker(map, "Paris", 48.8566, 2.3522);
        assertEquals(51.5074, map.getCameraTarget().latitude, 0);
        assertEquals(-0.1278, map.getCameraTarget().longitude, 0);
        assertEquals(10, map.getCameraZoom(), 0);
        assertFalse(maps.findViewById(R.id.AddWpName).isEnabled());
        assertFalse(maps.findViewById(R.id.AddWpLatitude1).isEnabled());
        assertEquals(View.INVISIBLE, maps.findViewById(R.id.ButtonAdd).getVisibility());

        // Back returns to the main screen with the same waypoint still chosen.
        click(maps, R.id.ButtonBack);
        result(main, maps);
        assertEquals("Paris", text(main, R.id.WpName));
    }

    @Test
    public void waypointListIsSortedAndPickingOneNavigatesToIt() {
        // Creation and last-used dates differ for all three waypoints, so each order gives its own
        // sequence: Date Added and Last Used put the newest first, and Name is alphabetical.
        store("Bravo¬Alpha¬Charlie¬", "2.0¬1.0¬3.0¬", "20.0¬10.0¬30.0¬",
                "20260103000000¬20260101000000¬20260102000000¬", "20260101000000¬20260102000000¬20260103000000¬");
        MyActivity main = startMain();
        String[][] orders = {{"Date Added", "Bravo", "Charlie", "Alpha"}, {"Name", "Alpha", "Bravo", "Charlie"},
                {"Last Used", "Charlie", "Alpha", "Bravo"}};
        SelectWaypointActivity select = null;
        for (String[] order : orders) {
            prefs.edit().putString("sortOrderString", order[0]).commit();
            click(main, R.id.SelectWp);
            select = next(main, SelectWaypointActivity.class);
            assertEquals(asList(order[1], order[2], order[3]), names(select, R.id.SelectWpName));
            // The loop stops on the last order, leaving the list open for the checks below.
            if (order[0].equals("Last Used")) break;
            select.onBackPressed();
            result(main, select);
        }
        assertEquals(View.GONE, row(select, 0).findViewById(R.id.SelectWpLatitude).getVisibility());
        prefs.edit().putBoolean("ShowSelectWpLatitude", true).commit();
        assertEquals(View.VISIBLE, row(select, 0).findViewById(R.id.SelectWpLatitude).getVisibility());
        // Latitudes in Last Used order: Charlie 3.0, Alpha 1.0, Bravo 2.0.
        assertEquals(asList("3.0", "1.0", "2.0"), names(select, R.id.SelectWpLatitude));

        // Row 2 is Bravo; picking it returns it to the main screen as the chosen waypoint.
        row(select, 2).performClick();
        result(main, select);
        tick();
        assertEquals("Bravo", text(main, R.id.WpName));
        assertEquals("2.0", text(main, R.id.WpLatitude));
        String used = prefs.getString("usedDateListString", "").split("¬")[2];
        // Entry 2 of the stored used dates is now later than every date stored at the start.
        assertTrue(used.compareTo("20260103000000") > 0);
    }

    @Test
    public void editsAndDeletesWaypoints() {
        store("Alpha¬Bravo¬", "1.0¬2.0¬", "10.0¬20.0¬", "1¬2¬", "1¬2¬");
        MyActivity main = startMain();
        // Sorting by Name keeps Alpha as row 0 and Bravo as row 1 throughout.
        prefs.edit().putString("sortOrderString", "Name").commit();
        click(main, R.id.SelectWp);
        SelectWaypointActivity select = next(main, SelectWaypointActivity.class);

        // In edit mode, tapping a row opens the add screen titled EDIT with that waypoint filled
        // in, instead of going to it.
        click(select, R.id.EditModeButton);
        assertEquals("EDIT", text(select, R.id.title1));
        row(select, 0).performClick();
        AddWaypointActivity edit = next(select, AddWaypointActivity.class);
        assertEquals("EDIT", text(edit, R.id.title1));
        assertEquals("Alpha", text(edit, R.id.AddWpName));
        type(edit, R.id.AddWpName, "Apple");
        type(edit, R.id.AddWpLatitude1, "5.5");
        click(edit, R.id.AddWaypointConfirm);
        result(select, edit);
        assertEquals(asList("Apple", "Bravo"), names(select, R.id.SelectWpName));
        // Back leaves edit mode and brings the title back to GOTO, rather than closing the list.
        select.onBackPressed();
        assertEquals("GOTO", text(select, R.id.title1));
        assertFalse(select.isFinishing());

        click(select, R.id.DeleteModeButton);
        row(select, 1).performClick();
        AddWaypointActivity delete = next(select, AddWaypointActivity.class);
        assertEquals("DELETE", text(delete, R.id.title1));
        // Delete mode shows a warning on the add screen, and confirming removes the row.
        assertEquals(View.VISIBLE, delete.findViewById(R.id.DeleteWarning).getVisibility());
        click(delete, R.id.AddWaypointConfirm);
        result(select, delete);
        assertEquals(asList("Apple"), names(select, R.id.SelectWpName));

        click(select, R.id.DeleteModeButton);
        select.onBackPressed();
        // Edits and deletions are not in the preferences while the list is open; they arrive only
        // once it finishes and its result reaches the main screen.
        assertEquals("Alpha¬Bravo¬", prefs.getString("nameListString", ""));
        select.onBackPressed();
        result(main, select);
        assertStored("Apple¬", "5.5¬", "10.0¬");
        // The edited waypoint's used date no longer holds its old value.
        assertNotEquals("1¬", prefs.getString("usedDateListString", ""));
    }

    @Test
    public void storedListsOfDifferentLengthsGiveEveryWaypointWithANameAndCoordinates() {
        // The lists hold five, five, four, five and two entries. Delta's latitude x cannot be
        // read, so it is reported by name; Echo has no longitude, so it is dropped. The short list
        // of used dates does not drop Charlie.
        store("Alpha¬Bravo¬Charlie¬Delta¬Echo¬", "1.0¬2.0¬3.0¬x¬5.0¬", "10.0¬20.0¬30.0¬40.0¬", "1¬2¬3¬4¬5¬", "4¬3¬");
        MyActivity main = startMain();
        click(main, R.id.SelectWp);
        SelectWaypointActivity select = next(main, SelectWaypointActivity.class);
        assertEquals("Waypoint Delta could not be read", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Alpha", "Bravo", "Charlie"), names(select, R.id.SelectWpName));
        row(select, 2).performClick();
        // By the time a row is picked, the stored lists hold only the three readable waypoints.
        assertStored("Alpha¬Bravo¬Charlie¬", "1.0¬2.0¬3.0¬", "10.0¬20.0¬30.0¬");
    }
}
