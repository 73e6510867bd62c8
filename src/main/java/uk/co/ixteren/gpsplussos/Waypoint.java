/*
 * Holds a named point with latitude, longitude and two date strings, and lets Android pass it
 * between components in a Parcel. writeToParcel writes the fields in a fixed order, and the
 * private Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package uk.co.ixteren.gpsplussos;

import android.os.Parcel;
import android.os.Parcelable;

public class Waypoint implements Parcelable {
	
	String localWaypointName;
	double localWaypointLatitude;
	double localWaypointLongitude;
	String localWaypointCreateDate;
	String localWaypointUsedDate;
	
	public Waypoint(String waypointName, double waypointLatitude, double waypointLongitude, String waypointCreateDate, String waypointUsedDate) {
		localWaypointName = waypointName;
		localWaypointLatitude = waypointLatitude;
		localWaypointLongitude = waypointLongitude;
		localWaypointCreateDate = waypointCreateDate;
		localWaypointUsedDate = waypointUsedDate;
	}
	
	public String getWaypointName() { return localWaypointName; }
	public double getWaypointLatitude() { return localWaypointLatitude; }
	public double getWaypointLongitude() { return localWaypointLongitude; }
	public String getWaypointCreateDate() { return localWaypointCreateDate; }
	public String getWaypointUsedDate() { return localWaypointUsedDate; }
	
	@Override
	public int describeContents() {
		// Zero declares that the parcel carries no file descriptors.
		return 0;
	}
	
	/**
	 * Fields must be read in exactly the order writeToParcel writes them (string, two doubles, two
	 * strings), or every later read shifts to the wrong value.
	 */
	private Waypoint(Parcel in) {
		localWaypointName = in.readString();
		localWaypointLatitude = in.readDouble();
		localWaypointLongitude = in.readDouble();
		localWaypointCreateDate = in.readString();
		localWaypointUsedDate = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(localWaypointName);
		dest.writeDouble(localWaypointLatitude);
		dest.writeDouble(localWaypointLongitude);
		dest.writeString(localWaypointCreateDate);
		dest.writeString(localWaypointUsedDate);
	}
	
	/**
	 * Android finds this static field by name to rebuild Waypoint objects and arrays from a
	 * Parcel.
	 */
	public static final Creator<Waypoint> CREATOR = new Creator<Waypoint>() {

		@Override 
		public Waypoint createFromParcel(Parcel source) {
			return new Waypoint(source);
		}

		@Override
		public Waypoint[] newArray(int size) {
			return new Waypoint[size];
		}
		
	};

}
