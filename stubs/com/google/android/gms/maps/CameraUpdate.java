// Stand-in for Google's Maps library (com.google.android.gms.maps), which no registry here serves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

// Where the camera is to go: a target and a zoom level.
public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
