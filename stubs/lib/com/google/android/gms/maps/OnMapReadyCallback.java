// Stand-in for Google Maps' OnMapReadyCallback: receives the map of MapFragment.getMapAsync.
package com.google.android.gms.maps;

/**
 * Called once for each getMapAsync request, on the main thread.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
