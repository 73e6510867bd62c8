/*
 * Opens the settings, help, advert and map screens the way a user reaches them, and checks what
 * their choices change elsewhere. Choices are made through the settings screen's own
 * ListPreference objects. Back from that screen sends a result, which result hands to the caller
 * before the caller's views are checked.
 */
package uk.co.ixteren.gpsplussos;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;

public class SettingsTest extends AppTest {

    /**
     * Setting the ListPreference's value saves it to the default shared preferences, which the
     * other screens read.
     */
    void choose(PreferencesActivity settings, String key, String value) {
        ((ListPreference) settings.findPreference(key)).setValue(value);
    }

    @Test
    public void settingsChangeTheUnitsAndCoordinateFormatOfTheMainScreen() {
        MyActivity main = startMain();
        menu(main, R.id.action_settings);
        PreferencesActivity settings = next(main, PreferencesActivity.class);
        choose(settings, "milesKmString", "milesft");
        choose(settings, "latLongFormatString", "DDD Compass");
        settings.onBackPressed();
        // The new choices show on the main screen only after the settings result reaches it and
        // the next fix redraws the views.
        result(main, settings);
        fix(51.5, -0.1, 0, 10, 10);
        assertEquals("N 51.5", text(main, R.id.GpsLatitude));
        assertEquals("W 0.1", text(main, R.id.GpsLongitude));
        // 10 m of accuracy is 32.8 feet, and 10 m/s is 36 km/h, which is 22.3 miles/h.
        assertEquals("32.8 feet", text(main, R.id.GpsAccuracy));
        assertEquals("22.3 miles/h", text(main, R.id.GpsSpeed));
    }

    @Test
    public void sortOrderSettingReSortsTheWaypointList() {
        store("Bravo¬Alpha¬", "2.0¬1.0¬", "20.0¬10.0¬", "1¬2¬", "2¬1¬");
        MyActivity main = startMain();
        click(main, R.id.SelectWp);
        SelectWaypointActivity select = next(main, SelectWaypointActivity.class);
        // The default order puts Bravo first; after Name is chosen and the result is handed back,
        // the open list re-sorts without being reopened.
        assertEquals(asList("Bravo", "Alpha"), names(select, R.id.SelectWpName));
        menu(select, R.id.action_settings);
        PreferencesActivity settings = next(select, PreferencesActivity.class);
        choose(settings, "sortOrderString", "Name");
        settings.onBackPressed();
        result(select, settings);
        assertEquals(asList("Alpha", "Bravo"), names(select, R.id.SelectWpName));
    }

    @Test
    public void helpMenuOpensTheHelp() {
        MyActivity main = startMain();
        menu(main, R.id.action_help);
        HelpActivity help = next(main, HelpActivity.class);
        // The help text is the first child of the first child of the content view, and only its
        // opening words are checked.
        View shown = ((ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(((TextView) shown).getText().toString().startsWith("GPS Plus SOS points an arrow"));
    }

    @Test
    public void advertsOnlyOnceTheAdvertFreeTimeIsOver() {
        MyActivity main = startMain();
        // Right after install the app is in its advert-free time, so the advert view is gone.
        assertEquals(View.GONE, main.findViewById(R.id.AdvertView).getVisibility());
        click(main, R.id.SelectWp);
        SelectWaypointActivity select = next(main, SelectWaypointActivity.class);
        // The next started screen is still the list itself, so opening the list started no advert.
        assertEquals(SelectWaypointActivity.class.getName(), shadowOf(select).peekNextStartedActivity().getComponent().getClassName());
        select.onBackPressed();
        result(main, select);

        // An advertDate eight days back puts the app past its advert-free time, and a screen
        // started after that shows the advert view.
        prefs.edit().putLong("advertDate", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit();
        assertEquals(View.VISIBLE, startMain().findViewById(R.id.AdvertView).getVisibility());
        // This click goes to the first main screen, which started before the date changed, yet the
        // list now starts Advert1Activity.
        click(main, R.id.SelectWp);
        select = next(main, SelectWaypointActivity.class);
        next(select, Advert1Activity.class);
        select.onBackPressed();
        result(main, select);

        click(main, R.id.AddWp);
        AddWaypointActivity add = next(main, AddWaypointActivity.class);
        // The add screen starts the advert as well; back closes the advert, and the add screen
        // keeps its advert view and still saves the waypoint.
        Advert1Activity advert = next(add, Advert1Activity.class);
        tick();
        advert.onBackPressed();
        assertTrue(advert.isFinishing());
        assertEquals(View.VISIBLE, add.findViewById(R.id.AdvertView).getVisibility());
        type(add, R.id.AddWpName, "Home");
        click(add, R.id.AddWaypointConfirm);
        result(main, add);
        assertEquals("Home¬", prefs.getString("nameListString", ""));
    }

    @Test
    public void mapKeepsTheScreenOnOnlyWhenSetTo() {
        MyActivity main = startMain();
        // Set after the main screen started, so the map reads the value when it opens; with false,
        // FLAG_KEEP_SCREEN_ON stays clear.
        prefs.edit().putBoolean("stopScreenSleepCheckBox", false).commit();
        click(main, R.id.ShowMap);
        MapsActivity maps = next(main, MapsActivity.class);
        assertEquals(0, maps.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
