/*
 * Supplies one row view per waypoint to the select screen's list, reading the list passed in by
 * reference, so changes there show after notifyDataSetChanged. Each getView inflates a fresh row,
 * applies font size, coordinate format and latitude/longitude visibility from default shared
 * preferences, and tags the row with its position, which SelectWaypointActivity.waypointPicked
 * reads back as the list index. formatLatLong and formatDoubleToString turn a coordinate into
 * signed or compass-lettered decimal degrees, degrees and minutes, or degrees, minutes and
 * seconds.
 */
package uk.co.ixteren.gpsplussos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class WaypointAdapter extends BaseAdapter {
	
	private ArrayList<Waypoint> waypoints;
	private LayoutInflater waypointInf;
	/**
	 * Set in getView just before formatLatLong uses it, so formatLatLong depends on getView having
	 * run.
	 */
	private String latLongFormatString;
	private boolean showSelectWpLatitude;
	private SharedPreferences sharedPref;

	//waypoint adapter constructor
	public WaypointAdapter(Context c, ArrayList<Waypoint> theWaypointList) {
		// Keeps the caller's list itself, not a copy.
		waypoints = theWaypointList;
		waypointInf = LayoutInflater.from(c);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
	}

	//return number of waypoints
	@Override
	public int getCount() {
		return waypoints.size();
	}

	//return other details, not required
	@Override
	public Object getItem(int i) {
		// Rows are identified by their view tag, not by item or id.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        // Preferences are read on every row, so a changed setting shows on the next redraw without
        // a new adapter.
        showSelectWpLatitude = sharedPref.getBoolean("ShowSelectWpLatitude", false);

		//map to waypoint layout
		@SuppressLint("InflateParams") LinearLayout waypointLayout = (LinearLayout)waypointInf.inflate
				(R.layout.waypoint, parent, false);
		//get name, latitude, longitude views
		TextView waypointNameView = waypointLayout.findViewById(R.id.SelectWpName);
		TextView waypointLatView = waypointLayout.findViewById(R.id.SelectWpLatitude);
		TextView waypointLonView = waypointLayout.findViewById(R.id.SelectWpLongitude);
        // The font size is stored as text with default "20"; a value that is not an integer throws
        // NumberFormatException.
        String fontSizeString = sharedPref.getString("fontSizeString", "20");
        latLongFormatString = sharedPref.getString("latLongFormatString", "DDD Sign");
        float fontSize = Integer.parseInt(fontSizeString);
        waypointNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        waypointLatView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        waypointLonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		
		//get waypoint using position
		Waypoint currWaypoint = waypoints.get(position);
		//get name
		waypointNameView.setText(currWaypoint.getWaypointName());
		//get latitude
        waypointLatView.setText(formatLatLong(currWaypoint.getWaypointLatitude(), "a"));
		//get longitude
        waypointLonView.setText(formatLatLong(currWaypoint.getWaypointLongitude(), "o"));

        if (showSelectWpLatitude) {
            waypointLatView.setVisibility(View.VISIBLE);
            waypointLonView.setVisibility(View.VISIBLE);
        }
        else {
            waypointLatView.setVisibility(View.GONE);
            waypointLonView.setVisibility(View.GONE);
        }
        // waypointPicked parses this position back from the tag.
        waypointLayout.setTag(position);

        return waypointLayout;

	}
	
    private String formatLatLong(double latValue, String aoType) {

        boolean negative = false;
        String returnString = " ";

        // Exactly zero shows as "00" in every format, with no sign or hemisphere letter.
        if (latValue == 0) {
            returnString = "00";

        } else {

            // "DDD Sign" keeps the sign; the other formats work on the absolute value and add "-"
            // or a letter. An unknown format string leaves " ".
            if (latLongFormatString.equals("DDD Sign")) {
                returnString = formatDoubleToString(latValue, 6);
            }
            else {

                if (latValue < 0) {
                    negative = true;
                    latValue = latValue * -1;
                }

                if (latLongFormatString.equals("DDD Compass")) {
                    // aoType "a" gives S or N and "o" gives W or E; any other aoType leaves " ".
                    if (aoType.equals("a")) { if (negative) { returnString = "S " + formatDoubleToString(latValue, 6); } else { returnString = "N " + formatDoubleToString(latValue, 6); } }
                    if (aoType.equals("o")) { if (negative) { returnString = "W " + formatDoubleToString(latValue, 6); } else { returnString = "E " + formatDoubleToString(latValue, 6); } }
                }

                else if (latLongFormatString.equals("DDD MM Sign")) {
                    int dd = (int)latValue;
                    // For example 51.5 gives dd 51 and mm 30.0, shown as "51  30.0" with two
                    // spaces.
                    double mm = (latValue - dd) * 60;
                    if (negative) { returnString = "-" + dd + "  " + formatDoubleToString(mm, 4); } else { returnString = dd + "  " + formatDoubleToString(mm, 4); }
                }

                else if (latLongFormatString.equals("DDD MM Compass")) {
                    int dd = (int)latValue;
                    double mm = (latValue - dd) * 60;
                    // This plain value is replaced whenever aoType is "a" or "o".
                    returnString = dd + "  " + formatDoubleToString(mm, 4);
                    if (aoType.equals("a")) {  if (negative) { returnString = "S " + dd + "  " + formatDoubleToString(mm, 4); } else { returnString = "N " + dd + "  " + formatDoubleToString(mm, 4); } }
                    if (aoType.equals("o")) {  if (negative) { returnString = "W " + dd + "  " + formatDoubleToString(mm, 4); } else { returnString = "E " + dd + "  " + formatDoubleToString(mm, 4); } }
                }

                else if (latLongFormatString.equals("DDD MM SS Sign")) {
                    int dd = (int)latValue;
                    double mm = (latValue - dd) * 60;
                    int mmm = (int)mm;
                    // For example 51.5125 gives dd 51, mm 30.75, mmm 30 and ss 45.0, shown as "51
                    // 30  45.0".
                    double ss = (mm - mmm) * 60;
                    if (negative) { returnString = "-" + dd + "  " + mmm + "  " + formatDoubleToString(ss, 2); } else { returnString = dd + "  " + mmm + "  " + formatDoubleToString(ss, 2); }
                }

                else if (latLongFormatString.equals("DDD MM SS Compass")) {
                    int dd = (int)latValue;
                    double mm = (latValue - dd) * 60;
                    int mmm = (int)mm;
                    double ss = (mm - mmm) * 60;
                    if (aoType.equals("a")) {  if (negative) { returnString = "S " + dd + "  " + mmm + "  " + formatDoubleToString(ss, 2); } else { returnString = "N " + dd + "  " + mmm + "  " + formatDoubleToString(ss, 2); } }
                    if (aoType.equals("o")) {  if (negative) { returnString = "W " + dd + "  " + mmm + "  " + formatDoubleToString(ss, 2); } else { returnString = "E " + dd + "  " + mmm + "  " + formatDoubleToString(ss, 2); } }
                }

            }

        }

        return returnString;

    }

    private String formatDoubleToString(double doubleValue, int nDecimals) {

        // Math.round to nDecimals places, then BigDecimal.valueOf(...).toPlainString avoids
        // exponent notation and drops trailing zeros, e.g. 1.5 with 6 decimals gives "1.5".
        double multiplier = Math.pow(10, nDecimals);
        double newDoubleValue = Math.round(doubleValue * multiplier);
        newDoubleValue = newDoubleValue / multiplier;
        return BigDecimal.valueOf(newDoubleValue).toPlainString();

    }

}
