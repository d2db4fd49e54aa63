// Stand-in for Google Maps' Circle: a circle shown on a GoogleMap until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * remove() only drops this circle from the list it was given, so removing it twice does nothing
 * more.
 */
public final class Circle {
    private final CircleOptions options;
    private final Collection<Circle> shownOn;

    /** Made by GoogleMap.addCircle; shownOn is the map's circle list, which remove() leaves. */
    public Circle(CircleOptions options, Collection<Circle> shownOn) {
        this.options = options;
        this.shownOn = shownOn;
    }

    public void remove() {
        shownOn.remove(this);
    }

    public LatLng getCenter() {
        return options.getCenter();
    }
}
