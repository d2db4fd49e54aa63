// Stand-in for Google Maps' Marker: a marker shown on a GoogleMap until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * The position is read from the options, so it never changes. Removal only leaves the map's list.
 */
public final class Marker {
    private final MarkerOptions options;
    private final Collection<Marker> shownOn;

    /** Made by GoogleMap.addMarker; shownOn is the map's marker list, which remove() leaves. */
    public Marker(MarkerOptions options, Collection<Marker> shownOn) {
        this.options = options;
        this.shownOn = shownOn;
    }

    public void remove() {
        shownOn.remove(this);
    }

    /** No info window is drawn here. */
    public void showInfoWindow() {
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
