// Stand-in for Google Maps' MarkerOptions: what GoogleMap.addMarker makes a Marker from. Only the
// position is kept; title and snippet are dropped, as nothing reads them.
package com.google.android.gms.maps.model;

/**
 * The position stays null until set, so a marker added without one reports null.
 */
public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
