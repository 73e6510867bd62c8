// Stand-in for Google's Maps library (com.google.android.gms.maps), which no registry here serves.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
