/*
 * Checks how each of the six coordinate formats stored under latLongFormatString appears on the
 * main screen, the waypoint list and the add-waypoint screen, and how each milesKmString choice
 * converts distance, accuracy, speed and altitude. Each case commits the preference, reads the
 * views back as text and joins them with |, so that one assertion covers a whole row of fields.
 */
package uk.co.ixteren.gpsplussos;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

// The six coordinate formats and the five unit settings, as each screen shows them
public class FormatTest extends AppTest {
    /**
     * These are the preference values exactly as stored; each index lines up with the expected
     * array in every test.
     */
    final String[] formats = {"DDD Sign", "DDD Compass", "DDD MM Sign", "DDD MM Compass", "DDD MM SS Sign", "DDD MM SS Compass"};

    @Test
    public void mainScreenShowsCoordinatesInEachFormat() {
        // Worked numbers: 51.5125 degrees is 51 degrees plus 0.5125 × 60 = 30.75 minutes, and 0.75
        // × 60 = 45.0 seconds; 0.1 degrees is 6.0 minutes. Sign formats put a minus on the degrees
        // even when they are 0, while compass formats use N/S and E/W letters.
        String[] expected = {"51.5125|-0.1|-51.5125|0.1", "N 51.5125|W 0.1|S 51.5125|E 0.1",
                "51  30.75|-0  6.0|-51  30.75|0  6.0", "N 51  30.75|W 0  6.0|S 51  30.75|E 0  6.0",
                "51  30  45.0|-0  6  0.0|-51  30  45.0|0  6  0.0", "N 51  30  45.0|W 0  6  0.0|S 51  30  45.0|E 0  6  0.0"};
        for (int i = 0; i < formats.length; i++) {
            prefs.edit().putString("latLongFormatString", formats[i]).commit();
            MyActivity main = startMain();
            // The waypoint fills the Wp fields and the fix fills the Gps fields, with opposite
            // signs, so both letters of each axis appear.
            goTo(main, "X", "51.5125", "-0.1");
            fix(-51.5125, 0.1, 0, 5, 0);
            assertEquals(expected[i], text(main, R.id.WpLatitude) + "|" + text(main, R.id.WpLongitude) + "|" + text(main, R.id.GpsLatitude) + "|" + text(main, R.id.GpsLongitude));
        }
    }

    @Test
    public void waypointListShowsCoordinatesInEachFormat() {
        // Rows come out South then North under the default sort order, as the expected strings
        // show.
        store("South¬North¬", "-51.5125¬51.5125¬", "0.1¬-0.1¬", "1¬2¬", "2¬1¬");
        MyActivity main = startMain();
        // The list hides its coordinate columns unless this is true; rows read it as they are
        // built, so setting it after start still counts.
        prefs.edit().putBoolean("ShowSelectWpLatitude", true).commit();
        click(main, R.id.SelectWp);
        SelectWaypointActivity select = next(main, SelectWaypointActivity.class);
        String[] expected = {"-51.5125|0.1|51.5125|-0.1", "S 51.5125|E 0.1|N 51.5125|W 0.1",
                "-51  30.75|0  6.0|51  30.75|-0  6.0", "S 51  30.75|E 0  6.0|N 51  30.75|W 0  6.0",
                "-51  30  45.0|0  6  0.0|51  30  45.0|-0  6  0.0", "S 51  30  45.0|E 0  6  0.0|N 51  30  45.0|W 0  6  0.0"};
        // The list screen stays open across formats: row rebuilds each row, so every new format is
        // picked up without reopening.
        for (int f = 0; f < formats.length; f++) {
            prefs.edit().putString("latLongFormatString", formats[f]).commit();
            // A | is added before each field, and substring(1) then drops the first one.
            String shown = "";
            for (int i = 0; i < 2; i++) {
                shown += "|" + ((TextView) row(select, i).findViewById(R.id.SelectWpLatitude)).getText() + "|" + ((TextView) row(select, i).findViewById(R.id.SelectWpLongitude)).getText();
            }
            assertEquals(expected[f], shown.substring(1));
        }
    }

    @Test
    public void addWaypointShowsCoordinatesInEachFormat() {
        MyActivity main = startMain();
        fix(-51.5125, 0.1, 0, 5, 0);
        // There are nine fields per format: the heading, the latitude sign toggle, three latitude
        // boxes, the longitude sign toggle and three longitude boxes. Boxes the format does not
        // use stay empty, and the toggles show -/+ for sign formats and S/E for compass ones.
        String[] expected = {"Latitude DDD.dddddd|-|51.5125|||+|0.1||", "Latitude DDD.dddddd|S|51.5125|||E|0.1||",
                "Latitude DDD MM.mmmm|-|51|30.75||+|0|6.0|", "Latitude DDD MM.mmmm|S|51|30.75||E|0|6.0|",
                "Latitude DDD MM SS.ss|-|51|30|45.0|+|0|6|0.0", "Latitude DDD MM SS.ss|S|51|30|45.0|E|0|6|0.0"};
        int[] shown = {R.id.AddWpLatitudeText, R.id.AddWpToggleButtonLatitude, R.id.AddWpLatitude1, R.id.AddWpLatitude2, R.id.AddWpLatitude3,
                R.id.AddWpToggleButtonLongitude, R.id.AddWpLongitude1, R.id.AddWpLongitude2, R.id.AddWpLongitude3};
        for (int i = 0; i < formats.length; i++) {
            prefs.edit().putString("latLongFormatString", formats[i]).commit();
            click(main, R.id.AddWp);
            AddWaypointActivity add = next(main, AddWaypointActivity.class);
            String fields = text(add, shown[0]);
            for (int j = 1; j < shown.length; j++) fields += "|" + text(add, shown[j]);
            assertEquals(expected[i], fields);
            // Back sends the add screen's result to the main screen, so the next format opens a
            // fresh add screen.
            add.onBackPressed();
            result(main, add);
        }
    }

    @Test
    public void unitSettingsConvertDistanceAccuracySpeedAndAltitude() {
        // Worked numbers: 10 m/s × 3.6 = 36.0 km/h; 10 m of accuracy is 32.8 feet or 10.9 yards;
        // the 100 m altitude set by fix is 328.08 feet or 109.36 yards. Figures are cut, not
        // rounded: 22.37 miles/h shows as 22.3, and 3.737 NM shows as 3.73.
        String[][] expected = {{"kmm", "6.922 km|346.1 meters|10.0 meters|36.0 km/h|100.0 meters"},
                {"milesft", "4.3 miles|1135.5 feet|32.8 feet|22.3 miles/h|328.08 feet"},
                {"milesy", "4.3 miles|378.5 yards|10.9 yards|22.3 miles/h|109.36 yards"},
                {"nauticalft", "3.73 NM|1135.5 feet|32.8 feet|19.4 knots|328.08 feet"},
                {"nauticaly", "3.73 NM|378.5 yards|10.9 yards|19.4 knots|109.36 yards"}};
        for (String[] units : expected) {
            prefs.edit().putString("milesKmString", units[0]).commit();
            MyActivity main = startMain();
            goTo(main, "X", "51.5", "0.1");
            fix(51.5, 0, 0, 10, 10); // 6.9 km from the waypoint
            String far = text(main, R.id.WpDistance);
            // At 346 m the distance switches to each setting's small unit: meters, feet or yards.
            fix(51.5, 0.095, 0, 10, 10); // 346 m from it
            // units[0] is the assertion message, so a failure names the setting.
            assertEquals(units[0], units[1], far + "|" + text(main, R.id.WpDistance) + "|" + text(main, R.id.GpsAccuracy) + "|" + text(main, R.id.GpsSpeed) + "|" + text(main, R.id.GpsAltitude));
        }
    }
}
