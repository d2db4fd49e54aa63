// Stand-in for Google Maps' CircleOptions: what GoogleMap.addCircle makes a Circle from. Only the
// center is kept; radius and colours are dropped, as nothing reads them.
package com.google.android.gms.maps.model;

/**
 * The centre stays null until center() is called, and getCenter then returns null.
 */
public final class CircleOptions {
    private LatLng center;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** In metres. */
    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public LatLng getCenter() {
        return center;
    }
}
