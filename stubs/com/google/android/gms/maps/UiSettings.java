// Stand-in for the Google Maps UiSettings, which is not served here: it keeps the flag it is given.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mapToolbarEnabled;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
