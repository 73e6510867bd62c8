/*
 * Drives the export and import items of the main screen's menu and of the waypoint list's menu
 * against the real file on disk. Before each test, makeSdcard records which of the three paths
 * already exist and then creates /sdcard, so the export must create the directory and the file
 * beneath it; afterwards, removeWhatWasMade deletes only what the test added. Each test stores a
 * list, exports it, checks the file line by line, imports over a different list, and then deletes
 * the file to see how a missing file is reported.
 */
package uk.co.ixteren.gpsplussos;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

// The list's file is /sdcard/arrow/waypoints.txt on this machine: what a test makes there it removes
public class ExportImportTest extends AppTest {
    /**
     * Listed parent first, so index 2 is the file itself and the reverse loop in removeWhatWasMade
     * can delete it before the directories that hold it; a directory that still has content would
     * not delete.
     */
    final File[] made = {new File("/sdcard"), new File("/sdcard/arrow"), new File("/sdcard/arrow/waypoints.txt")};
    /**
     * there[i] is true when made[i] existed before the test, and those paths are left in place
     * afterwards.
     */
    final boolean[] there = new boolean[made.length];
    final File file = made[2];
    /**
     * One line per stored list (names, latitudes, longitudes, creation dates, last-used dates),
     * each with its trailing ¬, as store writes them for one waypoint.
     */
    final List<String> exported = asList("Home¬", "51.5¬", "-0.1¬", "20260101000000¬", "20260102000000¬");

    @Before
    public void makeSdcard() {
        // This has to run before mkdir, or /sdcard would always count as pre-existing and would
        // never be removed.
        for (int i = 0; i < made.length; i++) there[i] = made[i].exists();
        made[0].mkdir();
    }

    @After
    public void removeWhatWasMade() {
        // Runs from the file back to /sdcard, so each directory is empty by the time its turn
        // comes.
        for (int i = made.length - 1; i >= 0; i--) if (!there[i]) made[i].delete();
    }

    @Test
    public void mainMenuExportsAndImportsTheList() throws Exception {
        store("Home¬", "51.5¬", "-0.1¬", "20260101000000¬", "20260102000000¬");
        MyActivity main = startMain();
        menu(main, R.id.action_export);
        // From the main screen the export waits for a confirmation dialog, which the positive
        // button answers.
        answer("Confirm you want to Export", AlertDialog.BUTTON_POSITIVE);
        assertEquals(exported, Files.readAllLines(file.toPath()));
        // The toast gives the path without the /sdcard prefix.
        assertEquals("Exported to /arrow/waypoints.txt", ShadowToast.getTextOfLatestToast());

        // A different list is stored here so that the import below has to overwrite it for the
        // assertions to pass.
        store("Away¬", "1.0¬", "2.0¬", "3¬", "4¬");
        menu(main, R.id.action_import);
        answer("Confirm you want to Import", AlertDialog.BUTTON_POSITIVE);
        // The import brought back the file's contents over the Away list, the last-used dates
        // included.
        assertEquals("Home¬", prefs.getString("nameListString", ""));
        assertEquals("20260102000000¬", prefs.getString("usedDateListString", ""));

        file.delete();
        menu(main, R.id.action_import);
        answer("Confirm you want to Import", AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("IMPORT FAILED."));
        // Another menu action after the failed import still finds the stored lists as the last
        // good import left them.
        menu(main, R.id.action_calibrateCompass);
        assertStored("Home¬", "51.5¬", "-0.1¬");
    }

    @Test
    public void waypointListMenuExportsAndImportsTheList() throws Exception {
        store("Home¬", "51.5¬", "-0.1¬", "20260101000000¬", "20260102000000¬");
        MyActivity main = startMain();
        click(main, R.id.SelectWp);
        SelectWaypointActivity select = next(main, SelectWaypointActivity.class);
        Menu menu = new RoboMenu(select);
        select.onCreateOptionsMenu(menu);
        // The list screen's menu has four items and no compass calibration.
        assertEquals(4, menu.size());
        assertNull(menu.findItem(R.id.action_calibrateCompass));

        // From this screen the export writes the file at once, with no dialog to answer.
        menu(select, R.id.action_export);
        assertEquals(exported, Files.readAllLines(file.toPath()));

        // The test writes the file itself, so the import must read from disk; the list on screen
        // and the preferences both take the new name.
        Files.write(file.toPath(), asList("Away¬", "1.0¬", "2.0¬", "3¬", "4¬"));
        menu(select, R.id.action_import);
        assertEquals(asList("Away"), names(select, R.id.SelectWpName));
        assertEquals("Away¬", prefs.getString("nameListString", ""));

        file.delete();
        menu(select, R.id.action_import);
        // From this screen, the failure is checked only through the toast naming the file.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("waypoints.txt"));
    }
}
