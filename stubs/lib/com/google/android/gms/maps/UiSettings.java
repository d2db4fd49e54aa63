// Stand-in for Google Maps' UiSettings: the map's UI switches the app sets (nothing reads them).
package com.google.android.gms.maps;

/**
 * The toolbar switch is ignored, as no toolbar is drawn.
 */
public final class UiSettings {
    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
