// Stand-in for Google's Maps library (com.google.android.gms.maps), which no registry here serves.
// Nothing is drawn: the map keeps the markers added, the camera's target and zoom, and the click listener,
// so that a tap can be handed to the listener and what the app put on the map can be read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;
    private OnMapClickListener onMapClickListener;

    // There is no location layer to show.
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void clear() {
        markers.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public LatLng getCameraTarget() {
        return camera.target;
    }

    public float getCameraZoom() {
        return camera.zoom;
    }

    // A tap on the map at latLng.
    public void click(LatLng latLng) {
        if (onMapClickListener != null) onMapClickListener.onMapClick(latLng);
    }
}
