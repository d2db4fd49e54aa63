// Stand-in for Play services' LocationServices: the location API name and its two entry points.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * One instance of each API, shared for the whole process and made when the class loads.
 */
public class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final GeofencingApi GeofencingApi = new GeofencingApi();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
