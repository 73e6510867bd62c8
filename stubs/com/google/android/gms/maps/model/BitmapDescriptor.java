// Stand-in for Google's Maps library (com.google.android.gms.maps), which no registry here serves.
package com.google.android.gms.maps.model;

// A marker's picture: nothing is drawn here.
public final class BitmapDescriptor {
}
