/*
 * Lets the user pick a stored waypoint to go to, or to edit or delete, and returns the choice to
 * the calling activity. Waypoints live in default shared preferences as five parallel strings
 * (names, latitudes, longitudes, created dates, used dates), each entry ended by "¬".
 * readWaypointsFromMemory parses them into waypointList, which WaypointAdapter displays, and
 * saveWaypointsToMemory writes the list back. The mode field decides what a tapped row does: edit
 * and delete hand off to AddWaypointActivity, and onActivityResult applies the outcome to the row
 * recorded in selectedWaypointTag. The options menu exports and imports the same five strings as
 * lines of a text file, and adverts show only once enough time has passed since the stored
 * advertDate.
 */
package uk.co.ixteren.gpsplussos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class SelectWaypointActivity extends Activity {

	// declare variables
	private SharedPreferences sharedPref;
	/**
	 * Editor shared by every save in this class; onCreate creates it before any save, and the
	 * import error path replaces it with a fresh one.
	 */
	SharedPreferences.Editor editor;
	/**
	 * The same list object is handed to waypointAdapter, so it is only changed in place (clear,
	 * add, sort, remove) and the adapter sees changes after notifyDataSetChanged.
	 */
	private ArrayList<Waypoint> waypointList; 
	private WaypointAdapter waypointAdapter;
	private TextView title1;
	private TextView title2;
	/**
	 * Holds "goto", "edit" or "delete"; the mode buttons set it and back returns it to "goto".
	 */
	private String mode;
	private Button editModeButton;
	private Button deleteModeButton;
	/**
	 * Index into waypointList of the last tapped row; onActivityResult edits or removes the
	 * waypoint at this index, so the list order must not change between the tap and the result.
	 */
	private int selectedWaypointTag;

	// advert variables
	private AdView advertView;
	/**
	 * Parsed from a string resource and compared directly with timeDifference, which is a count of
	 * milliseconds.
	 */
	private Long noAdvertDays;
	private Long timeDifference;
	private Calendar calendar;
	private Date nowDate;
	/**
	 * Time of the last advert open or close, read from the "advertDate" preference; with no stored
	 * value it is set to 0, so the difference is the whole current time and adverts show.
	 */
	private Date advertDate = new Date();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectwaypoint);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPref.edit();

		title1 = findViewById(R.id.title1);
		title2 = findViewById(R.id.title2);
		editModeButton = findViewById(R.id.EditModeButton);
		deleteModeButton = findViewById(R.id.DeleteModeButton);

		title1.setText("GOTO");
		mode = "goto";

		// The list is created and attached to the adapter before readWaypointsFromMemory fills it,
		// because the adapter keeps this exact list.
		waypointList = new ArrayList<Waypoint>();
		waypointView = findViewById(R.id.waypoint_list);
		waypointAdapter = new WaypointAdapter(this, waypointList);
		waypointView.setAdapter(waypointAdapter);
		readWaypointsFromMemory();

		// The prompt depends on whether loading produced any waypoints.
		if (waypointList.size() > 0) {
			title2.setText("select waypoint to goto");
			title2.setTextColor(getResources().getColor(R.color.text1));
		}
		else {
			title2.setText("No waypoints have been created - use Create Waypoint Button on the previous screen");
			title2.setTextColor(getResources().getColor(R.color.green1));
		}

		// The resource must parse as a long, otherwise onCreate throws NumberFormatException.
		noAdvertDays = Long.parseLong(getString(R.string.noAdvertDays));
		try { advertDate.setTime(sharedPref.getLong("advertDate", 0)); } catch (Exception e) {}
		calendar = Calendar.getInstance();
		nowDate = calendar.getTime();
		// Milliseconds since the last advert interaction.
		timeDifference = (nowDate.getTime() - advertDate.getTime());

		advertView = findViewById(R.id.AdvertView);
		// Past the threshold the banner is loaded and Advert1Activity is started on top of this
		// screen; otherwise the banner is hidden.
		if (timeDifference > noAdvertDays) {

			MobileAds.initialize(this);
			AdRequest adRequest = new AdRequest.Builder().build();
			advertView.loadAd(adRequest);

			// Opening or closing the banner stamps the current time into "advertDate", which
			// onResume reads back to hide the banner until the threshold passes again.
			advertView.setAdListener(new AdListener() {

				@Override 
				public void onAdOpened() {
					calendar = Calendar.getInstance();
					advertDate = calendar.getTime();
					try { editor.putLong("advertDate", advertDate.getTime()); } catch (Exception e) {}
					editor.commit();
				}

				@Override
				public void onAdFailedToLoad(LoadAdError adError) {			
				}

				@Override 
				public void onAdLoaded() {
				}

				@Override 
				public void onAdClosed() {
					calendar = Calendar.getInstance();
					advertDate = calendar.getTime();
					try { editor.putLong("advertDate", advertDate.getTime()); } catch (Exception e) {}
					editor.commit();
				}

			});

			// show advertising activity
			Intent advertIntent1 = new Intent(SelectWaypointActivity.this, Advert1Activity.class); 		
			startActivity(advertIntent1);

		}
		else {
			advertView.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns the current local time as fourteen fixed-width digits, year first, so comparing two
	 * stamps as text orders them by time, which the "Last Used" sort relies on.
	 */
	private String getNow() {

		String myTime= "";
		Calendar calendar = Calendar.getInstance();
		java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
		myTime = simpleDateFormat.format(calendar.getTime());   
		return myTime;
	}

	// <<< my methods >>>
	protected void readWaypointsFromMemory() {

		// Missing keys give empty strings; each value holds one field per waypoint separated by
		// "¬".
		String nameListString = sharedPref.getString("nameListString", "");
		String latitudeListString = sharedPref.getString("latitudeListString", "");
		String longitudeListString = sharedPref.getString("longitudeListString", "");
		String createdListString = sharedPref.getString("createDateListString", "");
		String usedListString = sharedPref.getString("usedDateListString", "");

		// With no names the current list is left as it is and only re-sorted.
		if ( ! nameListString.trim().equals("") ) {

			// Splits on "¬" plus any surrounding whitespace; the trailing separator written by
			// saveWaypointsToMemory gives no empty last entry because String.split drops trailing
			// empty strings, e.g. "Home¬Car¬" becomes [Home, Car].
			ArrayList<String> nameList = new ArrayList<String>(Arrays.asList(nameListString.trim().split("\\s*¬\\s*")));
			ArrayList<String> latitudeList = new ArrayList<String>(Arrays.asList(latitudeListString.split("\\s*¬\\s*")));
			ArrayList<String> longitudeList = new ArrayList<String>(Arrays.asList(longitudeListString.split("\\s*¬\\s*")));
			ArrayList<String> createdList = new ArrayList<String>(Arrays.asList(createdListString.split("\\s*¬\\s*")));
			ArrayList<String> usedList = new ArrayList<String>(Arrays.asList(usedListString.split("\\s*¬\\s*")));

			// Clearing first stops a repeated load, such as after an import, from duplicating
			// waypoints.
			waypointList.clear();

			// cycle through all the values and add each one to the list
			int minSize = nameList.size();
			// Only as many waypoints as the shortest of the name, latitude and longitude lists are
			// built, e.g. 3 names with 2 latitudes give 2 waypoints; a missing date entry becomes
			// "".
			if ( latitudeList.size() < minSize ) { minSize = latitudeList.size(); }
			if ( longitudeList.size() < minSize) { minSize = longitudeList.size(); }

			for (int i=0; i<minSize; i++) {
				try {
					// A coordinate that Double.parseDouble rejects skips just that waypoint, with
					// a toast naming it.
					waypointList.add(new Waypoint(nameList.get(i), Double.parseDouble(latitudeList.get(i)), Double.parseDouble(longitudeList.get(i)), i < createdList.size() ? createdList.get(i) : "", i < usedList.size() ? usedList.get(i) : ""));
				} catch (Exception e) { Toast.makeText(getBaseContext(), "Waypoint " + nameList.get(i) + " could not be read", Toast.LENGTH_LONG).show(); }
			}

		}

		// The sort runs on every load, even when nothing was read.
		sortArray();

	}

	/**
	 * Sorts waypointList in place by the "sortOrderString" preference, read inside compare on each
	 * comparison: "Date Added" and "Last Used" give descending text order of the date strings, so
	 * the latest getNow stamp comes first; any other value, including unset, sorts by name
	 * ignoring case. Callers must call notifyDataSetChanged afterwards.
	 */
	public void sortArray() {

        Collections.sort(waypointList, new Comparator<Waypoint>() {
            @Override 
            public int compare(Waypoint o1, Waypoint o2) {
                String sortOrderString = sharedPref.getString("sortOrderString", "");
                if (sortOrderString.equals("Date Added")) {
                    return o2.localWaypointCreateDate.compareTo(o1.localWaypointCreateDate);
                }
                else if (sortOrderString.equals("Last Used")) {
                    return o2.localWaypointUsedDate.compareTo(o1.localWaypointUsedDate);
                }
                else {
                    return o1.localWaypointName.compareToIgnoreCase(o2.localWaypointName);
                }
            }
        });
        
	}

	/**
	 * Builds each string by appending every field's default text form plus "¬", e.g. two waypoints
	 * named A and B give "A¬B¬"; an empty list stores five empty strings.
	 */
	private void saveWaypointsToMemory(ArrayList<Waypoint> waypointList) {

		// build the strings for all the lists
		String nameListString = "";
		String latitudeListString = "";
		String longitudeListString = "";
		String createdListString = "";
		String usedListString = "";

		for (int i=0; i<waypointList.size(); i++) {
			nameListString = nameListString + waypointList.get(i).getWaypointName() + "¬";
			latitudeListString = latitudeListString + waypointList.get(i).getWaypointLatitude() + "¬";
			longitudeListString = longitudeListString + waypointList.get(i).getWaypointLongitude() + "¬";
			createdListString = createdListString + waypointList.get(i).getWaypointCreateDate() + "¬";
			usedListString = usedListString + waypointList.get(i).getWaypointUsedDate() + "¬";
		} 

		// remove existing preference values from memory
		editor.remove("nameListString");
		editor.remove("latitudeListString");
		editor.remove("longitudeListString");
		editor.remove("createDateListString");
		editor.remove("usedDateListString");

		// save preferences to memory
		editor.putString("nameListString", nameListString); 
		editor.putString("latitudeListString", latitudeListString);
		editor.putString("longitudeListString", longitudeListString);
		editor.putString("createDateListString", createdListString);
		editor.putString("usedDateListString", usedListString);
		// commit writes synchronously, so the values are stored before the activity finishes or
		// the export reads them back.
		editor.commit();

	}

	// edit mode
	public void onEditModeButtonClick(View view) {

		// Entering edit mode hides the delete button, so only one of the two special modes can be
		// active; back restores both.
		title1.setText("EDIT");
		title2.setText("select waypoint to edit");
		deleteModeButton.setVisibility(View.GONE);

		editModeButton.setText("EDIT MODE - back to exit");
		editModeButton.setBackgroundColor(getResources().getColor(R.color.red1));

		mode = "edit";

	}

	// delete mode 
	public void onDeleteModeButtonClick(View view) {

		// Entering delete mode hides the edit button in the same way.
		title1.setText("DELETE");
		title2.setText("select waypoint to delete");
		editModeButton.setVisibility(View.GONE);

		deleteModeButton.setText("DELETE MODE - back to exit");
		deleteModeButton.setBackgroundColor(getResources().getColor(R.color.red1));

		mode = "delete";

	}

	public void onBackButtonClicked(View view) {

		// From edit or delete mode this returns to goto mode and restores both buttons' text and
		// colour; from goto mode it saves and closes, the same as the system back key.
		if (mode == "delete" || mode == "edit") {
			title1.setText("GOTO");
			title2.setText("select waypoint to goto");
			editModeButton.setVisibility(View.VISIBLE);
			deleteModeButton.setVisibility(View.VISIBLE);
			mode="goto";
			deleteModeButton.setBackgroundColor(getResources().getColor(R.color.button1));
			editModeButton.setBackgroundColor(getResources().getColor(R.color.button1));
			editModeButton.setText("Edit Mode");
			deleteModeButton.setText("Delete Mode");
		}		
		else {
			exitActivity();
		}

	}

	// overrides standard back button press
	// leaves edit or delete mode and returns to goto mode
	// otherwise saves any changes to waypointList - eg date last used - and exits
	@Override
	public void onBackPressed() {

		// Same steps as onBackButtonClicked, so the on-screen and system back behave alike.
		if (mode == "delete" || mode == "edit") {
			title1.setText("GOTO");
			title2.setText("select waypoint to goto");
			editModeButton.setVisibility(View.VISIBLE);
			deleteModeButton.setVisibility(View.VISIBLE);
			mode="goto";
			deleteModeButton.setBackgroundColor(getResources().getColor(R.color.button1));
			editModeButton.setBackgroundColor(getResources().getColor(R.color.button1));
			editModeButton.setText("Edit Mode");
			deleteModeButton.setText("Delete Mode");
		}		
		else {
			exitActivity();
		}

	}

	private void exitActivity() {

		// Saving here keeps used-date changes; "SelectCancel" tells the caller no waypoint was
		// chosen.
		saveWaypointsToMemory(waypointList);

		Intent intent = new Intent();
		intent.putExtra("ComingFrom", "SelectCancel");
		setResult(RESULT_OK, intent);
		finish();

	}

	public void waypointPicked(View view) {

		// get waypoint that was picked
		selectedWaypointTag = Integer.parseInt(view.getTag().toString());
		String name = waypointList.get(selectedWaypointTag).getWaypointName();
		Double latitude = waypointList.get(selectedWaypointTag).getWaypointLatitude();
		Double longitude = waypointList.get(selectedWaypointTag).getWaypointLongitude();

		// if in EDIT or DELETE mode
		if (mode == "edit" || mode == "delete") {
			// pass the waypoint details into AddWaypoint
			Intent intent = new Intent(this, AddWaypointActivity.class);
			// AddWaypointActivity gets the mode and current values; request code 1 sends its
			// result to onActivityResult.
			intent.putExtra("mode", String.valueOf(mode));
			intent.putExtra("name",  String.valueOf(name));
			intent.putExtra("addWpLatitude", latitude);
			intent.putExtra("addWpLongitude", longitude);
			setResult(RESULT_OK, intent);  	
			startActivityForResult(intent, 1);
		}

		// if in GOTO mode then pass back the selected waypoint
		if (mode == "goto") {
			// save date last used
			waypointList.get(selectedWaypointTag).localWaypointUsedDate = getNow();
			saveWaypointsToMemory(waypointList);
			// build intent 
			Intent intent = new Intent();
			// "SelectIndex" tells the caller a waypoint was chosen, with its name and coordinates
			// as extras.
			intent.putExtra("ComingFrom", "SelectIndex");
			intent.putExtra("waypointName", String.valueOf(name));
			intent.putExtra("waypointLatitude", latitude);
			intent.putExtra("waypointLongitude", longitude);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);		
		// Both activities started with request code 1 return here, and the "ComingFrom" extra
		// tells which outcome to apply.
		String comingFrom = intent.getStringExtra("ComingFrom");

		// if add/edit values have been saved then get details
		if (comingFrom.equals("AddEdit")) {
			String name = intent.getStringExtra("AddName");
			// Coordinates come back as strings and are parsed below, so a non-numeric value
			// throws.
			String latitude = intent.getStringExtra("AddLatitude");
			String longitude = intent.getStringExtra("AddLongitude");

			// save edited parts of the waypoint
			waypointList.get(selectedWaypointTag).localWaypointName = name;
			waypointList.get(selectedWaypointTag).localWaypointLatitude = Double.parseDouble(latitude);
			waypointList.get(selectedWaypointTag).localWaypointLongitude = Double.parseDouble(longitude);
			waypointList.get(selectedWaypointTag).localWaypointUsedDate = getNow();
		}

		// Re-sorting after an edit moves a renamed or newly used waypoint to its place; after
		// settings the sort order itself may have changed.
		if (comingFrom.equals("Settings") || comingFrom.equals("AddEdit")) {
			sortArray();
		}

		// if delete value has been clicked then remove the waypoint
		if (comingFrom.equals("AddDelete")) {
			// Removing by index shifts every later waypoint down one place.
			waypointList.remove(selectedWaypointTag);
		}	

		// Refreshes the list for every outcome, including none of the above.
		waypointAdapter.notifyDataSetChanged();

	}

	// <<< Menu Options Stuff >>>

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The shared menu resource is used with the compass calibration item removed for this
		// screen.
		getMenuInflater().inflate(R.menu.my, menu);
		menu.removeItem(R.id.action_calibrateCompass);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, PreferencesActivity.class);
			setResult(RESULT_OK, intent);
			// Request code 1 brings the settings result back through onActivityResult.
			startActivityForResult(intent, 1);
			return true;
		}
		else if (id == R.id.action_help) {
			Intent intent = new Intent(SelectWaypointActivity.this, HelpActivity.class); 		
			startActivity(intent);
			return true;

		}

		// EXPORT WAYPOINT TO A TEXT FILE
		else if (id == R.id.action_export) {
			// Saving first makes the preferences match the current list, including used dates not
			// yet saved.
			saveWaypointsToMemory(waypointList);

            String nameListString = sharedPref.getString("nameListString", "");
            String latitudeListString = sharedPref.getString("latitudeListString", "");
            String longitudeListString = sharedPref.getString("longitudeListString", "");
            String createDateListString = sharedPref.getString("createDateListString", "");
            String usedDateListString = sharedPref.getString("usedDateListString", "");

            File fileDir;
            String fileName = "waypoints.txt";

            // try and save to file
            try { 
				// The file holds five lines in the order names, latitudes, longitudes, created
				// dates, used dates, the same order the import reads.
				fileDir = new File( "/sdcard/arrow");
                fileDir.mkdir();
                File waypointsFile = new File("/sdcard/arrow/" + fileName);
                waypointsFile.createNewFile();

                FileOutputStream waypointsOutputStream = new FileOutputStream(waypointsFile);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(waypointsOutputStream);
                myOutWriter.append(nameListString);
                myOutWriter.append("\n");
                myOutWriter.append(latitudeListString);
                myOutWriter.append("\n");
                myOutWriter.append(longitudeListString);
                myOutWriter.append("\n");
				myOutWriter.append(createDateListString);
				myOutWriter.append("\n");
				myOutWriter.append(usedDateListString);                
				myOutWriter.flush();
                myOutWriter.close();
                waypointsOutputStream.close();
				Toast.makeText(getBaseContext(), "Exported to " + waypointsFile, Toast.LENGTH_LONG).show();

            }
            catch (Exception e) { 
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

			return true;
		}

        // IMPORT WAYPOINT FROM A TEXT FILE
		else if (id == R.id.action_import) {

            // These removes are only queued in the editor; nothing changes in storage until the
            // commit after a successful read.
            editor.remove("nameListString");
            editor.remove("latitudeListString");
            editor.remove("longitudeListString");
			editor.remove("createDateListString");
			editor.remove("usedDateListString");

            // try and read file
            try { 
                File fid = new File("/sdcard/arrow/waypoints.txt");
                FileInputStream fis = new FileInputStream(fid);
                BufferedReader r = new BufferedReader(new InputStreamReader(fis));
                // A missing line gives null, which putString treats as removing that key, so
                // readWaypointsFromMemory later sees an empty string.
                String nameListString = r.readLine();
                editor.putString("nameListString", nameListString);
                String latitudeListString = r.readLine();
                editor.putString("latitudeListString", latitudeListString);
                String longitudeListString = r.readLine();
                editor.putString("longitudeListString", longitudeListString);
				String createDateListString = r.readLine();
				editor.putString("createDateListString", createDateListString);
				String usedDateListString = r.readLine();
				editor.putString("usedDateListString", usedDateListString);
                r.close();
                editor.commit();
                
				// read the waypoints from memory
				readWaypointsFromMemory();
				waypointAdapter.notifyDataSetChanged();
                Toast.makeText(getBaseContext(), "Imported from " + fid, Toast.LENGTH_LONG).show();

            }
            catch (Exception e) { 
                // A fresh editor drops the queued removes and puts, so the stored waypoints stay
                // as they were before the failed import.
                editor = sharedPref.edit();
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

			return true;
		}

		return super.onOptionsItemSelected(item);

	}

	// advert methods
	@Override
	public void onPause() {
		// The banner is paused with the activity and resumed in onResume.
		if(advertView != null) {
			advertView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {

		if(advertView != null) {
			// Rechecks the stored advert time on each return, hiding the banner if it is still
			// within the threshold; it never makes the banner visible again.
			calendar = Calendar.getInstance();
			nowDate = calendar.getTime();

			try { advertDate.setTime(sharedPref.getLong("advertDate", 0)); } catch (Exception e) {}
			timeDifference = (nowDate.getTime() - advertDate.getTime());
			if (timeDifference < noAdvertDays) {
				advertView.setVisibility(View.GONE);
			}
			

			advertView.resume();
		}

		super.onResume();
	}

	private ListView waypointView;

}
