/*
 * Shows a map screen for viewing or entering one waypoint, then returns the result to the activity
 * that started it. onCreate reads the current position, the waypoint name, its coordinates and a
 * mode from the launching intent. It uses stored preferences to decide how many degree, minute and
 * second fields show and whether the sign toggles read +/- or N/S and E/W. formatLatitude and
 * formatLongitude split signed decimal degrees into those fields, and getLatitudeFromScreen and
 * getLongitudeFromScreen join them back. Once onMapReady runs, map clicks in create mode and the
 * GoTo button keep the fields and a single marker in step, and Add and Back finish with extras the
 * caller reads.
 */
package uk.co.ixteren.gpsplussos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;

/**
 * Implements OnMapReadyCallback so the getMapAsync call in onCreate can hand the map back to
 * onMapReady.
 */
public class MapsActivity extends FragmentActivity 
							implements OnMapReadyCallback {

	/**
	 * Null until onMapReady runs, so onClickGoToButton checks it before drawing.
	 */
	private GoogleMap mMap;
	MarkerOptions markerOptionsCurrentLocation;
	double hereLatitude, hereLongitude;  
	/**
	 * Waypoint position in signed decimal degrees, negative for south and west. It is set from the
	 * intent, from map clicks in create mode, and by Add and GoTo reading the screen.
	 */
	double addWpLatitude, addWpLongitude;
	LatLng currentLocationLatLng; 
	LatLng waypointPositionLatLng; 
	/**
	 * latLongFormatString chooses how many input fields show and which toggle labels apply. mode
	 * is compared with "display" and "create".
	 */
	String latLongFormatString, mode;  
	private SharedPreferences sharedPref;
	private Editor editor;
	TextView addWpLatitudeText,addWpLongitudeText, title1, title2;  
	LinearLayout linearLayoutAddWpLatitude1, linearLayoutAddWpLatitude2,
		linearLayoutAddWpLongitude1,linearLayoutAddWpLongitude2;
	Button buttonBack, buttonAdd, buttonGoTo, buttonClearLatitude, buttonClearLongitude;
	private boolean stopScreenSleepCheckBoxB;
	double newCoordinate1;
	double newCoordinate2;
	double newCoordinate3;
	EditText addWpName, addWpLatitude1, addWpLatitude2, addWpLatitude3,
		addWpLongitude1,addWpLongitude2, addWpLongitude3;
	private InputMethodManager inputManager;
	ToggleButton addWpToggelButtonLatitude, addWpToggelButtonLongitude; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPref.edit();

		title1 = findViewById(R.id.title1);
		title2= findViewById(R.id.title2);

		addWpName = findViewById(R.id.AddWpName); 

		addWpToggelButtonLatitude = findViewById(R.id.AddWpToggleButtonLatitude); 
		addWpToggelButtonLongitude = findViewById(R.id.AddWpToggleButtonLongitude); 
		addWpLatitude1 = findViewById(R.id.AddWpLatitude1); 
		addWpLatitude2 = findViewById(R.id.AddWpLatitude2); 
		addWpLatitude3 = findViewById(R.id.AddWpLatitude3);
		buttonClearLatitude  = findViewById(R.id.ButtonClearLatitude); 

		addWpLongitude1 = findViewById(R.id.AddWpLongitude1); 
		addWpLongitude2 = findViewById(R.id.AddWpLongitude2); 
		addWpLongitude3 = findViewById(R.id.AddWpLongitude3); 
		buttonClearLongitude  = findViewById(R.id.ButtonClearLongitude); 

		addWpLatitudeText= findViewById(R.id.AddWpLatitudeText);
		addWpLongitudeText= findViewById(R.id.AddWpLongitudeText); 
		buttonBack = findViewById(R.id.ButtonBack);
		buttonAdd = findViewById(R.id.ButtonAdd); 
		buttonGoTo = findViewById(R.id.ButtonGoTo);

		linearLayoutAddWpLatitude1   = findViewById(R.id.LinearLayoutAddWpLatitude1);
		linearLayoutAddWpLatitude2  = findViewById(R.id.LinearLayoutAddWpLatitude2);
		linearLayoutAddWpLongitude1  = findViewById(R.id.LinearLayoutAddWpLongitude1);
		linearLayoutAddWpLongitude2   = findViewById(R.id.LinearLayoutAddWpLongitude2);

		Intent intent = getIntent();
		//Get the data passed in by the caller
		hereLatitude = intent.getDoubleExtra("hereLatitude",0);  
		hereLongitude = intent.getDoubleExtra("hereLongitude",0);  
		addWpName.setText(intent.getStringExtra("addWpName"));
		// Missing extras default to 0, and formatLatitude and formatLongitude show 0 as "0" with
		// the positive toggle.
		addWpLatitude = intent.getDoubleExtra("addWpLatitude",0);
		addWpLongitude = intent.getDoubleExtra("addWpLongitude",0);
		// String.valueOf turns a missing extra into "null", so mode is never null and the later
		// equals calls cannot throw. Any other value leaves the fields editable and adds no map
		// click listener.
		mode = String.valueOf(intent.getStringExtra("mode"));

		// With no saved preference the screen uses signed decimal degrees.
		latLongFormatString = sharedPref.getString("latLongFormatString", "DDD Sign");

		addWpLatitude1.setVisibility(View.VISIBLE); // need for all formats
		addWpLongitude1.setVisibility(View.VISIBLE); // need for all formats

		// For each of the six known format names exactly one of these three blocks runs. An
		// unknown name runs none, so fields 2 and 3 and the labels stay as they were.
		if(latLongFormatString.equals("DDD Sign") || 
				latLongFormatString.equals("DDD Compass")){
			addWpLatitudeText.setText("Waypoint Latitude DDD.dddddd");
			addWpLongitudeText.setText("Waypoint Longitude DDD.dddddd");

			addWpLatitude2.setVisibility(View.GONE);
			addWpLatitude3.setVisibility(View.GONE);
			addWpLongitude2.setVisibility(View.GONE);
			addWpLongitude3.setVisibility(View.GONE);
		}
		if(latLongFormatString.equals("DDD MM Sign") || 
				latLongFormatString.equals("DDD MM Compass")){
			addWpLatitudeText.setText("Waypoint Latitude DDD MM.mmmm");
			addWpLongitudeText.setText("Waypoint Longitude DDD MM.mmmm");

			addWpLatitude2.setVisibility(View.VISIBLE);
			addWpLatitude3.setVisibility(View.GONE);
			addWpLongitude2.setVisibility(View.VISIBLE);
			addWpLongitude3.setVisibility(View.GONE);		
		}
		if(latLongFormatString.equals("DDD MM SS Sign") || 
				latLongFormatString.equals("DDD MM SS Compass")){
			addWpLatitudeText.setText("Waypoint Latitude DDD MM SS.ss");
			addWpLongitudeText.setText("Waypoint Longitude DDD MM SS.ss");

			addWpLatitude2.setVisibility(View.VISIBLE);
			addWpLatitude3.setVisibility(View.VISIBLE);
			addWpLongitude2.setVisibility(View.VISIBLE);
			addWpLongitude3.setVisibility(View.VISIBLE);
		}

		// In both label styles the checked state means positive, that is north or east.
		// formatLatitude, formatLongitude and the getFromScreen methods rely on this.
		if(latLongFormatString.equals("DDD Sign") ||
				latLongFormatString.equals("DDD MM Sign") ||
				latLongFormatString.equals("DDD MM SS Sign")){
			addWpToggelButtonLatitude.setTextOn("+");
			addWpToggelButtonLongitude.setTextOn("+");
			addWpToggelButtonLatitude.setTextOff("-");
			addWpToggelButtonLongitude.setTextOff("-");
		}else{
			addWpToggelButtonLatitude.setTextOn("N");
			addWpToggelButtonLongitude.setTextOn("E");
			addWpToggelButtonLatitude.setTextOff("S");
			addWpToggelButtonLongitude.setTextOff("W");
		}


		// Display mode is read-only: every input and toggle is disabled, and the clear buttons are
		// removed.
		if(mode.equals("display")){
			addWpName.setEnabled(false);

			addWpLatitude1.setEnabled(false);
			addWpLatitude2.setEnabled(false);
			addWpLatitude3.setEnabled(false);
			buttonClearLatitude.setVisibility(View.GONE);
			addWpToggelButtonLatitude.setEnabled(false);

			addWpLongitude1.setEnabled(false);
			addWpLongitude2.setEnabled(false);
			addWpLongitude3.setEnabled(false);
			addWpToggelButtonLongitude.setEnabled(false);
			buttonClearLongitude.setVisibility(View.GONE);

			// INVISIBLE hides Add and GoTo but keeps the space they take, so the Back button's
			// layout does not shift.
			buttonGoTo.setVisibility(View.INVISIBLE); 
			buttonAdd.setVisibility(View.INVISIBLE); 
		}

		// Must run after latLongFormatString and the toggle texts are set, because formatting
		// branches on the format string.
		formatLatitude(addWpLatitude);
		formatLongitude(addWpLongitude);

		// Initialise the map
		SupportMapFragment mapFragment = (SupportMapFragment)
				getSupportFragmentManager().findFragmentById(R.id.map);
		// getMapAsync returns at once, and onMapReady is called later with the map.
		mapFragment.getMapAsync(this);

		String wpNameFormatString = sharedPref.getString("wpNameFormatString", "");
		if(wpNameFormatString.equals("Capital sentence"))  
			addWpName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_CLASS_TEXT);  //16384 + 1 = 16385
		else if(wpNameFormatString.equals("Capital Word")) 
			addWpName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS|InputType.TYPE_CLASS_TEXT);  //8192 + 1 = 8193

		// Pan the window so the focused field stays visible above the keyboard
		inputManager = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 

		// Font size is stored as text and applied in sp to the name, the toggles and all six
		// coordinate fields.
		String fontSize = sharedPref.getString("fontSizeString", "20");
		int fontSizeInt = Integer.parseInt(fontSize);
		addWpName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInt);
		addWpToggelButtonLatitude.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInt);
		addWpToggelButtonLongitude.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInt);
		addWpLatitude1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInt);
		addWpLatitude2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInt);
		addWpLatitude3.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInt);
		addWpLongitude1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInt);
		addWpLongitude2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInt);
		addWpLongitude3.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInt);

		// Keeps the screen awake unless the preference is switched off. The default is on.
		stopScreenSleepCheckBoxB = sharedPref.getBoolean("stopScreenSleepCheckBox", true); 
		if(stopScreenSleepCheckBoxB){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Writes the absolute value into the visible fields and puts the sign into the toggle,
	 * following latLongFormatString.
	 */
	private void formatLatitude(double latitude){	
		// Exactly 0 shows "0", empties fields 2 and 3 and marks the toggle positive, then skips
		// the format branches.
		if(latitude == 0){
			addWpLatitude1.setText("0");
			addWpLatitude2.setText("");
			addWpLatitude3.setText("");
			addWpToggelButtonLatitude.setChecked(true);
			return;
		}
		else if(latitude < 0){  
			// Taking the magnitude here means the (int) casts below truncate a positive value,
			// giving whole degrees and minutes.
			addWpToggelButtonLatitude.setChecked(false);
			latitude *=-1;
		}else{
			addWpToggelButtonLatitude.setChecked(true);
		}

		if(latLongFormatString.equals("DDD Sign") ||
				latLongFormatString.equals("DDD Compass")){
			addWpLatitude1.setText(formatDoubleToString(latitude, 6));
		}

		if(latLongFormatString.equals("DDD MM Sign") ||
				latLongFormatString.equals("DDD MM Compass")){
			// Example: 51.5 gives degrees 51 and remainder 0.5 × 60 = 30, so the fields show "51"
			// and "30.0".
			int degrees = (int)latitude;
			latitude -= degrees;
			latitude *= 60;
			addWpLatitude1.setText(formatDoubleToString(degrees, 0));
			addWpLatitude2.setText(formatDoubleToString(latitude, 4));
		}

		if(latLongFormatString.equals("DDD MM SS Sign") ||
				latLongFormatString.equals("DDD MM SS Compass")){
			// Example: 51.5125 gives degrees 51, then 0.5125 × 60 = 30.75, so minutes are 30, then
			// 0.75 × 60 = 45 seconds. The fields show "51", "30" and "45.0".
			int degrees = (int)latitude;
			latitude -= degrees;
			latitude *= 60;
			int minutes = (int)latitude;
			double seconds = latitude - minutes;
			seconds *=60;
			addWpLatitude1.setText(formatDoubleToString(degrees, 0));
			addWpLatitude2.setText(formatDoubleToString(minutes, 0));
			addWpLatitude3.setText(formatDoubleToString(seconds, 2));
		}	
	}

	/**
	 * Mirrors formatLatitude. For example, -0.1275 in "DDD Compass" unchecks the toggle to show W
	 * and puts "0.1275" in field 1.
	 */
	private void formatLongitude(double longitude){	
		if(longitude == 0){
			addWpLongitude1.setText("0");
			addWpLongitude2.setText("");
			addWpLongitude3.setText("");
			addWpToggelButtonLongitude.setChecked(true);
			return;
		}
		else if(longitude < 0){  
			addWpToggelButtonLongitude.setChecked(false);
			longitude *=-1;
		}else{
			addWpToggelButtonLongitude.setChecked(true);
		}

		if(latLongFormatString.equals("DDD Sign") ||
				latLongFormatString.equals("DDD Compass")){
			addWpLongitude1.setText(formatDoubleToString(longitude, 6));
		}

		if(latLongFormatString.equals("DDD MM Sign") ||
				latLongFormatString.equals("DDD MM Compass")){
			int degrees = (int)longitude;
			longitude -= degrees;
			longitude *= 60;
			addWpLongitude1.setText(formatDoubleToString(degrees, 0));
			addWpLongitude2.setText(formatDoubleToString(longitude, 4));
		}

		if(latLongFormatString.equals("DDD MM SS Sign") ||
				latLongFormatString.equals("DDD MM SS Compass")){
			int degrees = (int)longitude;
			longitude -= degrees;
			longitude *= 60;
			int minutes = (int)longitude;
			double seconds = longitude - minutes;
			seconds *=60;
			addWpLongitude1.setText(formatDoubleToString(degrees, 0));
			addWpLongitude2.setText(formatDoubleToString(minutes, 0));
			addWpLongitude3.setText(formatDoubleToString(seconds, 2));
		}	
	}

	// Rounds d to i decimal places and returns it as text
	private String formatDoubleToString(double d, int i){
		// Scales by 10^i, rounds with Math.round, casts to int, then scales back. For example,
		// 51.50735123 with i = 6 becomes 51507351 and then "51.507351".
		String s="";

		switch(i){
		case 0:
			d = (Math.pow(10, i) * d);
			d = (int)Math.round(d);
			d = (d / Math.pow(10, i));
			// With i = 0 the value prints as a whole number, so degrees show "51" rather than
			// "51.0".
			s=String.valueOf((int)d);
			break;
		default:
			d = (Math.pow(10, i) * d);
			d = (int)Math.round(d);
			d = (d / Math.pow(10, i));
			// toPlainString keeps small values out of the exponent form that plain double-to-text
			// can produce.
			s=BigDecimal.valueOf(d).toPlainString();	
		}	
		return s;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stores the map, centres the camera on the current position and sets up markers or click
		// handling for the mode.
		mMap = googleMap;

		// Build the current location marker
		currentLocationLatLng = new LatLng(hereLatitude, hereLongitude);
		markerOptionsCurrentLocation =   new MarkerOptions(); 
		markerOptionsCurrentLocation.position(currentLocationLatLng);
		markerOptionsCurrentLocation.title("Current Location");
		// A hue of 240 gives a blue default marker. The options are built here but not added to
		// the map in this method.
		markerOptionsCurrentLocation.icon(BitmapDescriptorFactory.defaultMarker(240.0f));

		// Enable MyLocation Layer of Google Map
		try{
			// Throws SecurityException when location permission is missing. It is caught so the
			// map still works, just without the my-location layer.
			mMap.setMyLocationEnabled(true);
		}
		catch(SecurityException ex){   
		}
		// Move the camera
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocationLatLng, 10));

		// If showing details of an existing Waypoint
		if(mode.equals("display")){
			// Adds the waypoint marker only when at least one coordinate differs exactly from the
			// current position.
			if((hereLatitude != addWpLatitude) || (hereLongitude != addWpLongitude)){
				mMap.addMarker(new MarkerOptions().position(new 
						LatLng(addWpLatitude,addWpLongitude))
						.title(addWpName.getText().toString()));
			}
		}

		// If creating New Waypoint
		if(mode.equals("create")){			
			OnMapClickListener onMapClickListener = 
					new OnMapClickListener() {  
						@Override
						public void onMapClick(LatLng latLng) {  
							// Each click clears all markers, so only one candidate shows. The
							// point is then formatted into the fields so Add and GoTo read the
							// clicked position.
							waypointPositionLatLng = latLng;
							mMap.clear();
							mMap.addMarker(new MarkerOptions().
									position(waypointPositionLatLng).
									title("New WayPoint?"));
							addWpLatitude = waypointPositionLatLng.latitude;
							addWpLongitude = waypointPositionLatLng.longitude;
							formatLatitude(addWpLatitude);
							formatLongitude(addWpLongitude);
						}
					};

					mMap.setOnMapClickListener(onMapClickListener);  
		}
	}

	/**
	 * Rebuilds signed decimal degrees as degrees + minutes/60 + seconds/3600 and applies the
	 * toggle sign. For example, "51", "30", "45" with N checked gives 51.5125.
	 */
	public double getLatitudeFromScreen(){
		double degrees = Double.NaN;
		double minutes = 0;
		double seconds = 0;

		try{
			// Parsing stops at the first field that fails. Values read before it stay, and later
			// ones keep their defaults. An unreadable degrees field leaves NaN, but empty minutes
			// just leaves minutes and seconds at 0.
			degrees = Double.parseDouble(String.valueOf(addWpLatitude1.getText()));
			minutes = Double.parseDouble(String.valueOf(addWpLatitude2.getText()));
			seconds = Double.parseDouble(String.valueOf(addWpLatitude3.getText()));
		}catch(Exception e){ }
		// NaN in degrees carries through this sum and the sign flip. This is how callers detect a
		// missing degrees value.
		double fullDms = degrees+minutes/60+seconds/3600;

		if(addWpToggelButtonLatitude.isChecked())	
			return fullDms;
		else
			return fullDms * -1;
	}

	/**
	 * Same rules as getLatitudeFromScreen, using the longitude fields and toggle.
	 */
	public double getLongitudeFromScreen(){
		double degrees = Double.NaN;
		double minutes = 0;
		double seconds = 0;

		try{
			degrees = Double.parseDouble(String.valueOf(addWpLongitude1.getText()));
			minutes = Double.parseDouble(String.valueOf(addWpLongitude2.getText()));
			seconds = Double.parseDouble(String.valueOf(addWpLongitude3.getText()));
		}catch(Exception e){ }
		double fullDms = degrees+minutes/60+seconds/3600;
		if(addWpToggelButtonLongitude.isChecked())	
			return fullDms;
		else
			return fullDms * -1;		
	}

	// Back button clicked - return to previous screen
	public void onClickBackButton(View view){
		// Back and Add both return RESULT_OK, so the caller tells them apart by the ComingFrom
		// extra.
		Intent intent = new Intent();
		// Pass string back to the caller...
		intent.putExtra("ComingFrom", "MapsActivityBack");  
		setResult(RESULT_OK, intent);
		finish();
	}

	// Add New Waypoint button clicked - passing values
	public void onClickAddButton(View view){
		// Reads the fields rather than the last click, so typed values take effect. The result is
		// also kept in the fields for later GoTo or Add calls.
		addWpLatitude = getLatitudeFromScreen();
		addWpLongitude = getLongitudeFromScreen();		
		// A name that is blank after trim is refused first. The NaN test on the sum catches either
		// coordinate lacking degrees, because NaN carries through addition.
		if(addWpName.getText().toString().trim().equals("")){
			Toast.makeText(this, "Waypoint needs a name", Toast.LENGTH_SHORT).show();
		}else if(Double.isNaN(addWpLatitude + addWpLongitude)){
			Toast.makeText(this, "Waypoint needs degrees of latitude and longitude", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent();
			// Pass string back to the caller...
			intent.putExtra("ComingFrom", "MapsActivityAdd");
			intent.putExtra("addWpLatitude", addWpLatitude);
			intent.putExtra("addWpLongitude", addWpLongitude);
			intent.putExtra("addWpName", addWpName.getText().toString());
			setResult(RESULT_OK, intent);
			finish();	
		}
	}

	// GoTo to screen button clicked - zoom in
	public void onClickGoToButton(View view){
		// Validates the typed coordinates the same way Add does before drawing anything.
		addWpLatitude = getLatitudeFromScreen();
		addWpLongitude = getLongitudeFromScreen();
		if(Double.isNaN(addWpLatitude + addWpLongitude)){
			Toast.makeText(this, "Waypoint needs degrees of latitude and longitude", Toast.LENGTH_SHORT).show();
			return;
		}
		// Returns quietly if onMapReady has not run yet. The fields were still re-read into
		// addWpLatitude and addWpLongitude above.
		if(mMap == null) return;
		waypointPositionLatLng = new LatLng(addWpLatitude, addWpLongitude);
		// Clearing first leaves only the new marker, matching the map-click behaviour in create
		// mode.
		mMap.clear(); 
		mMap.addMarker(new MarkerOptions().
				position(waypointPositionLatLng).
				title("New WayPoint?"));
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(waypointPositionLatLng, 10));
	}  

	/**
	 * Empties all three latitude fields, including hidden ones, so a later read does not pick up
	 * old minutes or seconds. It then focuses field 1 and asks for the keyboard.
	 */
	public void onClickClearLatitude(View view){
		addWpLatitude1.setText("");
		addWpLatitude2.setText("");
		addWpLatitude3.setText("");
		addWpLatitude1.requestFocus();
		inputManager.showSoftInput(addWpLatitude1, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Same as onClickClearLatitude, for the longitude fields.
	 */
	public void onClickClearLongitude(View view){
		addWpLongitude1.setText("");
		addWpLongitude2.setText("");
		addWpLongitude3.setText("");
		addWpLongitude1.requestFocus();
		inputManager.showSoftInput(addWpLongitude1, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The system back key returns the same result as the Back button, so the caller sees one
	 * consistent "MapsActivityBack" outcome.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Pass string back to the caller...
		intent.putExtra("ComingFrom", "MapsActivityBack");  
		setResult(RESULT_OK, intent);
		finish();
	}
}
